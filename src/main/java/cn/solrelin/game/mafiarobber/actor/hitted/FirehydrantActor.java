/*
 * Fire hydrant: a static target that shows a still image until hit, counts down the hit delay,
 * then plays its hit animation once. It then settles into a looping dizzy animation built from the
 * name-plus-"Hit" regions of its own atlas. Every hit strength ends in the same dizzy state;
 * progress only chooses between the heavy and light hit sounds.
 */
package cn.solrelin.game.mafiarobber.actor.hitted;

import cn.solrelin.game.mafiarobber.common.Constant;
import cn.solrelin.game.mafiarobber.common.SoundManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * @説明 消火栓对象
 */
public class FirehydrantActor extends StaticHittedActor {
	private Animation anim_dizzy;

	public FirehydrantActor(AssetManager am, float x, float y, String name, float speed, int min, int max, String sound, int fall) {
		super(am, x, y, name, speed, min, max, sound, fall);
		TextureAtlas atlas = am.get(Constant.FOLDER_STATIC_ACTOR + name + ".pack", TextureAtlas.class);
		anim_dizzy = new Animation(Constant.ANIMATION_DURATION, atlas.findRegions(name + "Hit"));
	}

	@Override
	protected TextureRegion getRegion() {
		TextureRegion region = null;
		switch (iState) {
			case STATE_NORMAL:// 普通状态
				region = regionNormal;
				break;
			case STATE_WAIT_TO_HITTED:// 等待打完状态
				fHitDelay -= Gdx.graphics.getDeltaTime();
				if (fHitDelay <= 0) {
					fHitDelay = 0f;
					// The transition and sounds happen inline here, with no waitToHitted hook.
					setState(STATE_HITTED);
					sm.play(sSound, SoundManager.LOOP_NO);
					// 强晕眩
					if (fProgress == 1) {
						sm.play(Constant.SOUND_HIT_POWER, SoundManager.LOOP_NO);
					}// 弱晕眩 中晕眩
					else {
						sm.play(Constant.SOUND_HIT_LIGHT, SoundManager.LOOP_NO);
					}
				}
				region = regionNormal;
				break;
			case STATE_HITTED:// 晕眩瞬间帧
				region = anim_hitted.getKeyFrame(fStageTime, false);
				if (anim_hitted.isAnimationFinished(fStageTime)) {
					setState(STATE_DIZZY_NORMAL);
				}
				break;
			case STATE_DIZZY_NORMAL:// 晕眩状态
				region = anim_dizzy.getKeyFrame(fStageTime, true);
				break;
			// Any other state, strong dizzy included, yields a null region.
			default:
				break;
		}
		return region;
	}
}

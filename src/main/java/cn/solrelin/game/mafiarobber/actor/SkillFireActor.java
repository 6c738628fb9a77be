/*
 * Shows the fire skill: a skill sprite drawn above and to the right of a centred effect area. The
 * effect first plays an opening animation once, then switches to a looping fire animation that has
 * its own timer. A looping sound starts in the constructor. Lifetime is counted only while the
 * game is running; when it reaches the fire skill duration, the actor removes itself and pauses
 * that sound.
 */
package cn.solrelin.game.mafiarobber.actor;

import cn.solrelin.game.mafiarobber.activity.GameActivity;
import cn.solrelin.game.mafiarobber.common.Constant;
import cn.solrelin.game.mafiarobber.common.SoundManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * @説明 火焰技能发动
 */
public class SkillFireActor extends MyActor {
	private Animation anim_skill, anim_effect, anim_effect_begin;
	/**
	 * fFireTime only advances after the opening ends, so the fire loop starts from its first frame
	 * rather than mid-cycle.
	 */
	private float fSkillWidth, fSkillHeight, fStageTime, fSkillX, fSkillY, fLastTime, fFireTime;
	/**
	 * True while the opening effect plays; cleared once it finishes, after which only the looping
	 * fire animation is drawn.
	 */
	private boolean bBegin;

	public SkillFireActor(AssetManager am) {
		setName(Constant.ACTOR_NAME_SKILL_FIRE);
		TextureAtlas atlas = am.get(Constant.PACK_NAME_RUN_MODEL, TextureAtlas.class);
		anim_skill = new Animation(Constant.ANIMATION_DURATION, atlas.findRegions("skill3"));
		anim_effect_begin = new Animation(Constant.ANIMATION_DURATION, atlas.findRegions("effect3"));
		anim_effect = new Animation(Constant.ANIMATION_DURATION, atlas.findRegions("effect31"));
		width = anim_effect.getKeyFrame(0).getRegionWidth() * Constant.SCALE;
		height = anim_effect.getKeyFrame(0).getRegionHeight() * Constant.SCALE;
		fSkillWidth = anim_skill.getKeyFrame(0).getRegionWidth() * Constant.SCALE;
		fSkillHeight = anim_skill.getKeyFrame(0).getRegionHeight() * Constant.SCALE;
		x = (Constant.SCREEN_WIDTH - width) / 2f;
		y = 70f * Constant.DENSITY_LOCAL;
		fSkillX = x + 280f * Constant.DENSITY_LOCAL;
		fSkillY = y + 80f * Constant.DENSITY_LOCAL;
		bBegin = true;
		SoundManager.getInstance().play(Constant.SOUND_SKILL3, SoundManager.LOOP_FOREVER);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// fStageTime is never reset here, so the non-looping skill animation stays on its last
		// frame once it has played.
		batch.draw(anim_skill.getKeyFrame(fStageTime, false), fSkillX, fSkillY, fSkillWidth, fSkillHeight);
		if (bBegin) {
			batch.draw(anim_effect_begin.getKeyFrame(fStageTime, false), x, y, width, height);
			if (anim_effect_begin.isAnimationFinished(fStageTime)) {
				bBegin = false;
			}
		} else {
			batch.draw(anim_effect.getKeyFrame(fFireTime, true), x, y, width, height);
			fFireTime += Gdx.graphics.getDeltaTime();
		}
		fStageTime += Gdx.graphics.getDeltaTime();
		if (Constant.GAME_STATUS_RUNNING == GameActivity.iGameState) {
			fLastTime += Gdx.graphics.getDeltaTime();
			if (fLastTime >= Constant.SKILL_LAST_TIME_3) {
				this.remove();
				SoundManager.getInstance().pause(Constant.SOUND_SKILL3);
			}
		}
	}
}

/*
 * Moving hit targets. While the game runs, each frame slides the actor left at its speed and
 * removes it once it is fully past the left edge. In the wait state, every target except one in
 * strong dizzy drifts by its speed minus the map speed. A hit recorded by hitted sets a delay;
 * getRegion counts that delay down, then calls waitToHitted, which starts the hit animation and
 * sounds. When the hit animation ends, exactly full strength leads to strong dizzy at map speed,
 * and any other strength leads to normal dizzy. Subclasses override waitToHitted to change this
 * path.
 */
package cn.solrelin.game.mafiarobber.actor.hitted;

import cn.solrelin.game.mafiarobber.activity.GameActivity;
import cn.solrelin.game.mafiarobber.common.Constant;
import cn.solrelin.game.mafiarobber.common.SoundManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * 会动的对象，带行走动画
 */
public class AliveHittedActor extends HittedActor {
	protected Animation anim_walk;// 行走动画
	/**
	 * Set by the two shortest constructors; JudgeActor reads it to build its toast.
	 */
	protected TextureAtlas atlas;
	private Animation anim_hitted, anim_dizzy_normal, anim_dizzy_power, anim_smoke;
	public float fBorderRight;
	/**
	 * The smoke is drawn at its raw region size, not multiplied by SCALE like the other frames.
	 */
	private float fSmokeWidth, fSmokeHeight;
	/**
	 * Set by a full-strength waitToHitted and cleared when the smoke animation finishes.
	 */
	private boolean bShowSmoke;

	/**
	 * Loads only the walk animation, so only the normal and waiting states have frames; JudgeActor
	 * uses this and returns to normal in its waitToHitted.
	 */
	public AliveHittedActor(AssetManager am, float x, float y, String name,
			float speed) {
		super(x, y, name, speed, 0, 0, null, -1);
		atlas = am.get(Constant.FOLDER_ALIVE_ACTOR + name + ".pack",
				TextureAtlas.class);
		init(atlas);
	}

	/**
	 * The score range starts at 0. Loads hit, both dizzy levels and smoke frames.
	 */
	public AliveHittedActor(AssetManager am, float x, float y, String name,
			float speed, int max, String sound, int fall) {
		super(x, y, name, speed, 0, max, sound, fall);
		atlas = am.get(Constant.FOLDER_ALIVE_ACTOR + name + ".pack",
				TextureAtlas.class);
		init(atlas);
		anim_hitted = new Animation(Constant.ANIMATION_DURATION, atlas.findRegions("hit"));
		// 晕眩弱动画
		anim_dizzy_normal = new Animation(Constant.ANIMATION_DURATION, atlas.findRegions("dizzynormal"));
		// 晕眩强动画
		anim_dizzy_power = new Animation(Constant.ANIMATION_DURATION, atlas.findRegions("dizzypower"));
		// 撞打时的烟雾动画
		anim_smoke = new Animation(Constant.ANIMATION_DURATION, am
				.get(Constant.PACK_NAME_HIT_MODEL, TextureAtlas.class)
				.findRegions("smokehit"));
		TextureRegion region = anim_smoke.getKeyFrame(0);
		fSmokeWidth = region.getRegionWidth();
		fSmokeHeight = region.getRegionHeight();
	}

	public AliveHittedActor(AssetManager am, float x, float y, String name,
			float speed, int min, int max, String sound, int fall) {
		super(x, y, name, speed, min, max, sound, fall);
		TextureAtlas atlas = am.get(Constant.FOLDER_ALIVE_ACTOR + name + ".pack",
				TextureAtlas.class);
		init(atlas);
		anim_hitted = new Animation(Constant.ANIMATION_DURATION, atlas.findRegions("hit"));// 被撞打动画
		// 晕眩弱动画
		anim_dizzy_normal = new Animation(Constant.ANIMATION_DURATION, atlas.findRegions("dizzynormal"));
		// 晕眩强动画
		anim_dizzy_power = new Animation(Constant.ANIMATION_DURATION, atlas.findRegions("dizzypower"));
		// 撞打时的烟雾动画
		anim_smoke = new Animation(Constant.ANIMATION_DURATION, am
				.get(Constant.PACK_NAME_HIT_MODEL, TextureAtlas.class)
				.findRegions("smokehit"));
		TextureRegion region = anim_smoke.getKeyFrame(0);
		fSmokeWidth = region.getRegionWidth();
		fSmokeHeight = region.getRegionHeight();
	}

	/**
	 * Loads the hit animation and normal dizzy only; the flag just selects this overload, which
	 * Girl1Actor uses.
	 */
	public AliveHittedActor(AssetManager am, float x, float y, String name,
			float speed, int min, int max, String sound, int fall,
			boolean isGirl1) {
		super(x, y, name, speed, min, max, sound, fall);
		TextureAtlas atlas = am.get(Constant.FOLDER_ALIVE_ACTOR + name + ".pack",
				TextureAtlas.class);
		init(atlas);
		anim_hitted = new Animation(Constant.ANIMATION_DURATION, atlas.findRegions("hit"));// 被撞打动画
		// 晕眩弱动画
		anim_dizzy_normal = new Animation(Constant.ANIMATION_DURATION, atlas.findRegions("dizzynormal"));
	}

	/**
	 * Enables smooth filtering, builds the walk animation, sizes the actor from the first scaled
	 * walk frame, and enters the normal state with stage time 0.
	 */
	private void init(TextureAtlas atlas) {
		// 设置线性过滤，使缩放后的图像平滑
		for (Texture texture : atlas.getTextures()) {
			texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		// 行走动画
		anim_walk = new Animation(Constant.ANIMATION_DURATION, atlas.findRegions("walk"));
		width = anim_walk.getKeyFrame(0).getRegionWidth() * Constant.SCALE;
		height = anim_walk.getKeyFrame(0).getRegionHeight() * Constant.SCALE;
		setState(STATE_NORMAL);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (GameActivity.iGameState == Constant.GAME_STATUS_RUNNING
				|| GameActivity.iGameState == Constant.GAME_STATUS_HELP_RUN) {
			x -= fSpeed * Gdx.graphics.getDeltaTime();// x--
			if (x + width <= 0) {
				this.remove();
			}
		} else if (GameActivity.iGameState == Constant.GAME_STATUS_WAIT && iState != STATE_DIZZY_POWER) {
			// 除强晕状态外其他一律后退
			x -= (fSpeed - Constant.HIT_MODEL_MAP_SPEED)
					* Gdx.graphics.getDeltaTime();// 向负方向移动
			if (x + width <= 0) {
				this.remove();
			}
		}
		batch.draw(getRegion(), x, y, width, height);
		// 显示烟雾
		if (bShowSmoke) {
			batch.draw(anim_smoke.getKeyFrame(fStageTime, false), x, y,
					fSmokeWidth, fSmokeHeight);
			if (anim_smoke.isAnimationFinished(fStageTime)) {
				bShowSmoke = false;
			}
		}
		// The base draw advances fStageTime after this frame's region is chosen, so the first
		// frame after a state change uses time 0.
		super.draw(batch, parentAlpha);
	}

	@Override
	protected TextureRegion getRegion() {
		TextureRegion region = null;
		switch (iState) {
		case STATE_NORMAL:// 普通状态
			region = anim_walk.getKeyFrame(fStageTime, true);
			break;
		case STATE_WAIT_TO_HITTED:// 等待打完状态
			fHitDelay -= Gdx.graphics.getDeltaTime();
			if (fHitDelay <= 0) {
				fHitDelay = 0f;
				waitToHitted();
			}
			region = anim_walk.getKeyFrame(fStageTime, true);
			break;
		case STATE_HITTED:// 晕眩瞬间帧
			region = anim_hitted.getKeyFrame(fStageTime, false);
			// 晕眩瞬间帧播放完毕 设置晕眩状态
			if (anim_hitted.isAnimationFinished(fStageTime)) {
				// 强晕眩
				if (fProgress == 1) {
					// In strong dizzy it still moves at map speed while running, but the wait
					// branch in draw leaves it in place.
					fSpeed = Constant.HIT_MODEL_MAP_SPEED;
					setState(STATE_DIZZY_POWER);
				}// 中晕眩(非强晕眩以外)、弱晕眩状态
				else {
					setState(STATE_DIZZY_NORMAL);
				}
			}
			break;
		case STATE_DIZZY_NORMAL:// 撞成弱或中状态
			region = anim_dizzy_normal.getKeyFrame(fStageTime, true);
			break;
		case STATE_DIZZY_POWER:// 撞成强状态
			region = anim_dizzy_power.getKeyFrame(fStageTime, true);
			break;
		default:
			break;
		}
		return region;
	}

	/**
	 * 等待结束后进入晕眩瞬间帧并播放音效，子类可覆盖
	 */
	protected void waitToHitted() {
		setState(STATE_HITTED);
		sm.play(sSound, SoundManager.LOOP_NO);
		// 强晕眩
		if (fProgress == 1) {
			bShowSmoke = true;
			sm.play(Constant.SOUND_HIT_POWER, SoundManager.LOOP_NO);
		}// 弱晕眩 中晕眩
		else {
			sm.play(Constant.SOUND_HIT_LIGHT, SoundManager.LOOP_NO);
		}
	}
}

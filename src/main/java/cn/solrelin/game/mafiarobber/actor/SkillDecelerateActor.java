/*
 * Shows the deceleration skill as two animations drawn each frame: a skill sprite offset up and to
 * the right of a horizontally centred effect sprite, with a looping sound started at construction.
 * Both animations share one timer, which resets to 0 whenever the effect animation finishes, so
 * they replay together. A separate lifetime counter advances only while the game state is running.
 * Once it reaches the skill's duration, the actor removes itself from its stage and pauses the
 * sound.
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
 * @説明 减速技能发动
 */
public class SkillDecelerateActor extends MyActor {
	private Animation anim_skill, anim_effect;
	/**
	 * fStageTime drives both animations; fLastTime counts only running-state seconds, so time
	 * spent paused or waiting does not shorten the skill.
	 */
	private float fSkillWidth, fSkillHeight, fStageTime, fSkillX, fSkillY, fLastTime;

	public SkillDecelerateActor(AssetManager am) {
		setName(Constant.ACTOR_NAME_SKILL_DECELERATE);
		TextureAtlas atlas = am.get(Constant.PACK_NAME_RUN_MODEL, TextureAtlas.class);
		anim_skill = new Animation(Constant.ANIMATION_DURATION, atlas.findRegions("skill1"));
		anim_effect = new Animation(Constant.ANIMATION_DURATION, atlas.findRegions("effect1"));
		width = anim_effect.getKeyFrame(0).getRegionWidth() * Constant.SCALE;
		height = anim_effect.getKeyFrame(0).getRegionHeight() * Constant.SCALE;
		fSkillWidth = anim_skill.getKeyFrame(0).getRegionWidth() * Constant.SCALE;
		fSkillHeight = anim_skill.getKeyFrame(0).getRegionHeight() * Constant.SCALE;
		x = (Constant.SCREEN_WIDTH - width) / 2f;
		y = 60 * Constant.DENSITY_LOCAL;
		fSkillX = x + 300 * Constant.DENSITY_LOCAL;
		fSkillY = y + 100 * Constant.DENSITY_LOCAL;
		SoundManager.getInstance().play(Constant.SOUND_SKILL1, SoundManager.LOOP_FOREVER);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		batch.draw(anim_skill.getKeyFrame(fStageTime, false), fSkillX, fSkillY, fSkillWidth, fSkillHeight);
		batch.draw(anim_effect.getKeyFrame(fStageTime, false), x, y, width, height);
		// The check comes after drawing, so the last effect frame is shown once before the shared
		// timer goes back to 0 and both animations restart.
		if (anim_effect.isAnimationFinished(fStageTime)) {
			fStageTime = 0f;
		} else {
			fStageTime += Gdx.graphics.getDeltaTime();
		}
		if (Constant.GAME_STATUS_RUNNING == GameActivity.iGameState) {
			fLastTime += Gdx.graphics.getDeltaTime();
			if (fLastTime >= Constant.SKILL_LAST_TIME_1) {
				this.remove();
				SoundManager.getInstance().pause(Constant.SOUND_SKILL1);
			}
		}
	}
}

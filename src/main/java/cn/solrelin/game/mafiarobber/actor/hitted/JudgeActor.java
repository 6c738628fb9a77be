/*
 * Judge target: any hit, at any strength, returns HIT_MODEL_CAUGHT_JUDGE. After the delay the
 * judge keeps walking and plays its own sound plus the strength sound. It also adds a one-shot
 * caught toast to the stage, 20 and 60 density units from the right and top edges.
 */
package cn.solrelin.game.mafiarobber.actor.hitted;

import cn.solrelin.game.mafiarobber.actor.ToastActor;
import cn.solrelin.game.mafiarobber.common.Constant;
import cn.solrelin.game.mafiarobber.common.SoundManager;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * @説明 法官对象
 */
public class JudgeActor extends AliveHittedActor {
	/**
	 * The stage that receives the caught toast; it is supplied at construction.
	 */
	private Stage stage;

	public JudgeActor(AssetManager am, float x, float y, String name, float speed, Stage stage) {
		super(am, x, y, name, speed);
		this.stage = stage;
	}

	@Override
	public int hitted(float x, float x_d, float progress) {
		if (hitSuccess(x, x_d)) {
			iState = STATE_WAIT_TO_HITTED;
			fProgress = progress;
			fHitDelay = Constant.FRAME_COUNT_WAIT_HITTED * 0.08f;
			// 打着法官即被抓
			return HIT_MODEL_CAUGHT_JUDGE;
		}
		return HIT_MODEL_OUT;
	}

	@Override
	protected void waitToHitted() {
		setState(STATE_NORMAL);
		sm.play(Constant.SOUND_JUDGE, SoundManager.LOOP_NO);
		ToastActor caughtActor = new ToastActor(atlas, Constant.ACTOR_NAME_CAUGHT, 20 * Constant.DENSITY_LOCAL, 60 * Constant.DENSITY_LOCAL);
		stage.addActor(caughtActor);
		if (fProgress == 1) {
			sm.play(Constant.SOUND_HIT_POWER, SoundManager.LOOP_NO);
		} else {
			sm.play(Constant.SOUND_HIT_LIGHT, SoundManager.LOOP_NO);
		}
	}
}

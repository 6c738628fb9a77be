/*
 * Target with its own hit rules. A full-strength hit returns HIT_MODEL_GIRL1 and, after the delay,
 * puts it straight back to walking with only the heavy sound. A lighter hit scores the top of its
 * range and plays the hit animation, which leads to normal dizzy.
 */
package cn.solrelin.game.mafiarobber.actor.hitted;

import cn.solrelin.game.mafiarobber.common.Constant;
import cn.solrelin.game.mafiarobber.common.SoundManager;

import com.badlogic.gdx.assets.AssetManager;

/**
 * @説明 大小姐对象
 */
public class Girl1Actor extends AliveHittedActor {

	public Girl1Actor(AssetManager am, float x, float y, String name,
			float speed, int min, int max, String sound, int fall) {
		super(am, x, y, name, speed, min, max, sound, fall, true);
	}

	@Override
	protected void waitToHitted() {
		if(fProgress == 1) {
			setState(STATE_NORMAL);
			sm.play(Constant.SOUND_HIT_POWER, SoundManager.LOOP_NO);
		} else {
			setState(STATE_HITTED);
			sm.play(sSound, SoundManager.LOOP_NO);
			sm.play(Constant.SOUND_HIT_LIGHT, SoundManager.LOOP_NO);
		}
	}

	@Override
	public int hitted(float x, float x_d, float progress) {
		if (hitSuccess(x, x_d)) {
			iState = STATE_WAIT_TO_HITTED;
			fProgress = progress;
			// The delay is in seconds: FRAME_COUNT_WAIT_HITTED frames of 0.08 s each.
			fHitDelay = Constant.FRAME_COUNT_WAIT_HITTED
					* 0.08f;
			// 满力撞打时返回 HIT_MODEL_GIRL1
			return progress < 1 ? iMin + iLength : HIT_MODEL_GIRL1;
		}
		return HIT_MODEL_OUT;
	}
}

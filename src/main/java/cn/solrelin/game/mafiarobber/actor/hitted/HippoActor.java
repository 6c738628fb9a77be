/*
 * Target with reversed rules. A hit below full strength returns HIT_MODEL_HIPPO and, after the
 * delay, the hippo keeps walking with the light sound. Only a full-strength hit scores the top of
 * its range, which starts at 0, and plays the hit animation that leads to strong dizzy.
 */
package cn.solrelin.game.mafiarobber.actor.hitted;

import cn.solrelin.game.mafiarobber.common.Constant;
import cn.solrelin.game.mafiarobber.common.SoundManager;

import com.badlogic.gdx.assets.AssetManager;

/**
 * @説明 河马对象
 */
public class HippoActor extends AliveHittedActor {

	public HippoActor(AssetManager am, float x, float y, String name, float speed, int max, String sound, int fall) {
		super(am, x, y, name, speed, max, sound, fall);
	}

	@Override
	public int hitted(float x, float x_d, float progress) {
		if (hitSuccess(x, x_d)) {
			iState = STATE_WAIT_TO_HITTED;
			fProgress = progress;
			fHitDelay = Constant.FRAME_COUNT_WAIT_HITTED * 0.08f;
			// 未满力撞打时返回 HIT_MODEL_HIPPO
			return progress < 1 ? HIT_MODEL_HIPPO : iMin + iLength;
		}
		return HIT_MODEL_OUT;
	}

	@Override
	protected void waitToHitted() {
		if (fProgress == 1) {
			setState(STATE_HITTED);
			sm.play(sSound, SoundManager.LOOP_NO);
			// 强晕眩
			sm.play(Constant.SOUND_HIT_POWER, SoundManager.LOOP_NO);
		} else {
			setState(STATE_NORMAL);
			sm.play(Constant.SOUND_HIT_LIGHT, SoundManager.LOOP_NO);
		}
	}
}

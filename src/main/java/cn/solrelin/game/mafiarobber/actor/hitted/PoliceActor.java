/*
 * Police target for the hit stage. A swing that passes hitSuccess arms a delayed reaction, and the
 * hit progress decides the outcome. At full power (progress exactly 1) the hit scores iMin +
 * iLength, and waitToHitted switches to the hit state with its sounds. A weaker swing returns the
 * caught-by-police code instead. The actor then goes back to normal and adds a caught toast plus
 * the police sound to the stage.
 */
package cn.solrelin.game.mafiarobber.actor.hitted;

import cn.solrelin.game.mafiarobber.actor.ToastActor;
import cn.solrelin.game.mafiarobber.common.Constant;
import cn.solrelin.game.mafiarobber.common.SoundManager;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class PoliceActor extends AliveHittedActor {

	/**
	 * Stage that receives the caught toast; it is only used in waitToHitted.
	 */
	private Stage stage;
	public PoliceActor(AssetManager manager, float fCenterX, float fBottomY,
			String sAtlasPath, float fMoveSpeed, int iScore, String sSound,int iSoundMId, Stage stage) {
		super(manager, fCenterX, fBottomY, sAtlasPath, fMoveSpeed, iScore, sSound,iSoundMId);
		this.stage = stage;
	}

	@Override
	public int hitted(float hitLeft, float hitRight, float fHitProgress) {
		int iTemp = HIT_MODEL_OUT;
		if (hitSuccess(hitLeft, hitRight)) {
			// waiting to be hit
			iState = STATE_WAIT_TO_HITTED;
			fProgress = fHitProgress;
			fHitDelay = 0.08f * Constant.FRAME_COUNT_WAIT_HITTED;
			// A partial swing such as 0.6 returns HIT_MODEL_CAUGHT_POLICE instead of a score,
			// while 1 or more returns iMin + iLength.
			if (fHitProgress < 1) {
				iTemp = HIT_MODEL_CAUGHT_POLICE;
			} else {
				iTemp = iMin + iLength;
			}
		}else{
			iTemp=HIT_MODEL_OUT;
		}
		return iTemp;
	}
	@Override
	protected void waitToHitted() {
		if (fProgress == 1) {
			setState(STATE_HITTED);
			sm.play(sSound, SoundManager.LOOP_NO);
			//声音
			sm.play(Constant.SOUND_HIT_POWER, SoundManager.LOOP_NO);
		} else {
			setState(STATE_NORMAL);
			sm.play(Constant.SOUND_HIT_LIGHT, SoundManager.LOOP_NO);
			ToastActor caughtActor = new ToastActor(this.atlas, Constant.ACTOR_NAME_CAUGHT, 20 *Constant.DENSITY_LOCAL, 60 *Constant.DENSITY_LOCAL ); 
			stage.addActor(caughtActor);
			sm.play(Constant.SOUND_POLICE, SoundManager.LOOP_NO);
		}
	}

}

/*
 * Dog in the run mode that runs right at fRunSpeed per second while the game runs. When iState is
 * set to STATE_BITE_BACK, it moves left by MainRunActor.SPEED each frame until iBack reaches
 * BACK_DISTANCE, then stops in STATE_BITE.
 */
package cn.solrelin.game.mafiarobber.actor.run;

import cn.solrelin.game.mafiarobber.activity.GameActivity;
import cn.solrelin.game.mafiarobber.common.Constant;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class DogActor extends RunActor {

	public static final int STATE_RUN = 0;
	public static final int STATE_BITE_BACK = 1;
	private static final int STATE_BITE = 2;

	private float fSpeed;
	private int iBack = 0;
	public int iState = STATE_RUN;

	public DogActor(AssetManager manager, String sAtlasPath, float fRunSpeed) {
		super(manager.get(Constant.PACK_NAME_RUN_MODEL,TextureAtlas.class), sAtlasPath);
		fSpeed = fRunSpeed;
		x = -width;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if(GameActivity.iGameState == Constant.GAME_STATUS_RUNNING || GameActivity.iGameState == Constant.GAME_STATUS_HELP_RUN ){
			if (iState == STATE_RUN) {
				x += fSpeed * Gdx.graphics.getDeltaTime();
			}
			else if (iState == STATE_BITE_BACK) {
				// The step happens before the counter check, so with iBack starting at 0 and
				// BACK_DISTANCE 20 the dog moves on 21 frames, 21 × SPEED in all.
				x -= MainRunActor.SPEED;

				if (iBack < MainRunActor.BACK_DISTANCE) {
					iBack++;
				} else {
					iState = STATE_BITE;
				}
			}  
		}
		batch.draw(anim_run.getKeyFrame(fStageTime, true), x, y, width, height);
		super.draw(batch, parentAlpha);
	}

}

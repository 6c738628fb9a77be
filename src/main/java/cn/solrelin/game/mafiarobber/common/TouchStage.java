/*
 * Makes a touch release on the help screen move the game state on to its next help step, then
 * passes the touch on to normal stage handling.
 */
package cn.solrelin.game.mafiarobber.common;

import cn.solrelin.game.mafiarobber.activity.GameActivity;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class TouchStage extends Stage {
	public TouchStage(float width, float height, boolean stretch, SpriteBatch batch) {
		super(width, height, stretch, batch);
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		// The state is switched before the stage's own handling runs, and the stage's return value
		// is passed through unchanged.
		if(GameActivity.iGameState == Constant.GAME_STATUS_HELP){
			GameActivity.iGameState = Constant.GAME_STATUS_HELP_NEXT;
		}
		
		return super.touchUp(x, y, pointer, button);
	}

}

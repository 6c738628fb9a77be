/*
 * Callback receiving the Button on which a touch-down was reported.
 */
package cn.solrelin.game.mafiarobber.common;

import cn.solrelin.game.mafiarobber.actor.widget.Button;

public interface OnTouchDownListener {
	void onTouchDown(Button btn);
}

/*
 * Callback contract taking the Button that a click was reported on.
 */
package cn.solrelin.game.mafiarobber.common;

import cn.solrelin.game.mafiarobber.actor.widget.Button;

public interface OnClickcListener {
	void onClick(Button btn);
}

/*
 * Callback receiving the toggle button and its new checked state.
 */
package cn.solrelin.game.mafiarobber.common;

import cn.solrelin.game.mafiarobber.actor.widget.ToggleButton;

public interface OnCheckedChangeListener {
	void onCheckedChange(ToggleButton holder, boolean isCheck);
}

package cn.solrelin.game.mafiarobber.common;

import cn.solrelin.game.mafiarobber.actor.widget.Button;

/**
 * Callback receiving the Button when a touch goes down.
 */
public abstract interface OnTouchDownListener {
	public abstract void onTouchDown(Button btn);
}

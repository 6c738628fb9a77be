package cn.solrelin.game.mafiarobber.common;

/**
 * Callback receiving the ScrollLayout and the selected item's position.
 */
public abstract interface OnItemSelectedListener {
	public abstract void onItemSelected(ScrollLayout scrollLayout, int position);
}

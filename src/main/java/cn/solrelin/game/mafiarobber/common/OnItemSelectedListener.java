/*
 * Callback receiving the ScrollLayout and the position of the selected item.
 */
package cn.solrelin.game.mafiarobber.common;

public interface OnItemSelectedListener {
	void onItemSelected(ScrollLayout scrollLayout, int position);
}

/*
 * Told after a score submit whether the server answered '1'.
 */
package cn.solrelin.ranking;

public interface OnSubmitFinishListener {
	void onSubmitFinish(boolean isSuccess);
}

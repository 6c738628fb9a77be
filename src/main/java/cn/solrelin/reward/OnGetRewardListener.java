/*
 * Callback handing over a list of RewardItem, each a type and count.
 */
package cn.solrelin.reward;

import java.util.ArrayList;

public interface OnGetRewardListener {
	void onGetReward(ArrayList<RewardItem> rewards);
}

/*
 * Registers a reward listener in onCreate on top of RewardActivity. For each RewardItem delivered,
 * type 1 adds its count to the stored money and type 3 adds it to the stored diamonds, starting
 * from 0 when nothing is saved yet. Items of any other type are ignored.
 */
package cn.solrelin.game.mafiarobber.activity;

import android.os.Bundle;

import cn.solrelin.game.mafiarobber.common.PreferUtil;
import cn.solrelin.reward.OnGetRewardListener;
import cn.solrelin.reward.RewardActivity;
import cn.solrelin.reward.RewardItem;

import java.util.ArrayList;

public class MyRewardActivity extends RewardActivity {
	private static final int REWARD_TYPE_MONEY = 1;

	private static final int REWARD_TYPE_DIAMOND = 3;

	private OnGetRewardListener mReward = new OnGetRewardListener() {
		@Override
		public void onGetReward(ArrayList<RewardItem> rewards) {
			for (RewardItem item : rewards) {
				if (item.getType() == REWARD_TYPE_MONEY) {
					PreferUtil.addIntValue(getApplicationContext(), PreferUtil.PREFER_TAG_MONEY, 0, item.getCount());
				} else if (item.getType() == REWARD_TYPE_DIAMOND) {
					PreferUtil.addIntValue(getApplicationContext(), PreferUtil.PREFER_TAG_DIAMOND, 0, item.getCount());
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setOnGetRewardListener(mReward);
	}
}

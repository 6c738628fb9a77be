/*
 * Ranking screen that registers itself as the submit-finish listener, then calls loading with the
 * stored money (0 if unset) and "desc". The submit result is ignored.
 */
package cn.solrelin.game.mafiarobber.activity;

import android.os.Bundle;

import cn.solrelin.game.mafiarobber.common.PreferUtil;
import cn.solrelin.ranking.EMRankingActivity;
import cn.solrelin.ranking.OnSubmitFinishListener;

public class RankingActivity extends EMRankingActivity implements OnSubmitFinishListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setOnSubmitFinishListener(this);
		loading(true,
		        PreferUtil.getIntValue(getApplicationContext(), PreferUtil.PREFER_TAG_MONEY, 0), "desc",
		        0);
	}

	@Override
	public void onSubmitFinish(boolean isSuccess) {

	}
}

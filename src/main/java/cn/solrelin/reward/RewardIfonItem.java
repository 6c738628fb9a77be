package cn.solrelin.reward;

/**
 * The server's answer to a claim: status 1 when the rewards are granted, and a title to show.
 */
public class RewardIfonItem {
	private int iStatus;
	private String sTitle;

	public RewardIfonItem(int status, String title) {
		iStatus = status;
		sTitle = title;
	}

	public int getStatus() {
		return iStatus;
	}

	public String getsTitle() {
		return sTitle;
	}
}

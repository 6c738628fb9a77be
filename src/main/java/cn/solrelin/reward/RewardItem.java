package cn.solrelin.reward;

/**
 * One reward of a claim: its type (1 money, 3 diamond) and how many.
 */
public class RewardItem {
	private int iType;
	private int iCount;

	public RewardItem(int type, int count) {
		iType = type;
		iCount = count;
	}

	public int getType() {
		return iType;
	}

	public int getCount() {
		return iCount;
	}
}

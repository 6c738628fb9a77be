package cn.solrelin.reward;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the reward server's answer:
 * {@code <reward status="1" title="..."><item type="1" count="500"/></reward>}.
 * getRewardInfo stays null when the answer holds no reward element.
 */
public class MsnRssParser extends DefaultHandler {
	private RewardIfonItem rewardInfo;
	private ArrayList<RewardItem> arrReward = new ArrayList<RewardItem>();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		String sName = localName.length() > 0 ? localName : qName;
		if (sName.equals("reward")) {
			rewardInfo = new RewardIfonItem(Integer.parseInt(attributes.getValue("status")),
					attributes.getValue("title"));
		} else if (sName.equals("item")) {
			arrReward.add(new RewardItem(Integer.parseInt(attributes.getValue("type")),
					Integer.parseInt(attributes.getValue("count"))));
		}
	}

	public RewardIfonItem getRewardInfo() {
		return rewardInfo;
	}

	public ArrayList<RewardItem> getRewardList() {
		return arrReward;
	}
}

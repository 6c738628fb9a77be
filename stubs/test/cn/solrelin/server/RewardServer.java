// Stand-in for the studio's reward server (RewardActivity's URL_LOAD and URL_FETCH on
// reward.studio.example). It keeps a catalogue of offers and which device has claimed which:
// /list/<device>/... answers a page of the offers, each calling the page's `reward` interface;
// /reward/<device>/<appKey>/<offer>/... answers the XML MsnRssParser reads, granting an offer's
// rewards once per device and refusing, with a title that says why, what it can't grant.
package cn.solrelin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class RewardServer implements HttpHandler {
	public static final int TYPE_MONEY = 1;
	public static final int TYPE_DIAMOND = 3;

	private static class Offer {
		String sTitle;
		String sAddress;
		int[][] arrReward;
	}

	private final Map<String, Offer> mapOffer = new LinkedHashMap<String, Offer>();
	private final Set<String> setClaimed = new HashSet<String>();

	public RewardServer() {
		addOffer("puzzle", "Try Puzzle Town", "http://www.studio.example/puzzle", new int[][] { { TYPE_MONEY, 500 },
				{ TYPE_DIAMOND, 2 } });
		addOffer("racer", "Try Street Racer", "http://www.studio.example/racer", new int[][] { { TYPE_DIAMOND, 5 } });
	}

	/** rewards: pairs of type and count. */
	public synchronized void addOffer(String id, String title, String address, int[][] rewards) {
		Offer offer = new Offer();
		offer.sTitle = title;
		offer.sAddress = address;
		offer.arrReward = rewards;
		mapOffer.put(id, offer);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String[] arrPart = StudioServer.parts(exchange);
		String sDevice = arrPart[0];
		if (exchange.getRequestURI().getPath().startsWith("/list/")) {
			StudioServer.answer(exchange, "text/html", list(sDevice));
		} else {
			StudioServer.answer(exchange, "text/xml", claim(sDevice, arrPart[2]));
		}
	}

	private synchronized String list(String device) {
		StringBuilder sb = new StringBuilder("<html><body><h1>Free rewards</h1>");
		for (Map.Entry<String, Offer> entry : mapOffer.entrySet()) {
			Offer offer = entry.getValue();
			sb.append("<p>").append(offer.sTitle).append(": ");
			for (int[] reward : offer.arrReward) {
				sb.append(reward[1]).append(reward[0] == TYPE_MONEY ? " money " : " diamonds ");
			}
			sb.append("<a href=\"#\" onclick=\"reward.downLoad('").append(offer.sAddress).append("')\">Get it</a> ");
			if (setClaimed.contains(device + "/" + entry.getKey())) {
				sb.append("(claimed)");
			} else {
				sb.append("<button onclick=\"reward.fetch('").append(entry.getKey()).append("')\">Claim</button>");
			}
			sb.append("</p>");
		}
		return sb.append("</body></html>").toString();
	}

	private synchronized String claim(String device, String id) {
		Offer offer = mapOffer.get(id);
		if (offer == null) {
			return "<reward status=\"0\" title=\"There is no such offer.\"/>";
		}
		if (!setClaimed.add(device + "/" + id)) {
			return "<reward status=\"0\" title=\"This reward was already claimed on this device.\"/>";
		}
		StringBuilder sb = new StringBuilder("<reward status=\"1\" title=\"Reward for " + offer.sTitle + "\">");
		for (int[] reward : offer.arrReward) {
			sb.append("<item type=\"").append(reward[0]).append("\" count=\"").append(reward[1]).append("\"/>");
		}
		return sb.append("</reward>").toString();
	}
}

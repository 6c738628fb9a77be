// Stand-in for the studio's ranking server (EMRankingActivity's URL_SUBMIT and URL_RANKING on
// www.studio.example). It keeps each device's best score per game and board:
// /ranking/submit/<device>/<appKey>/<package>/<board>/<score> takes a score and answers 1;
// /ranking/list/<device>/<appKey>/<package>/<board>/<order> answers the ranking page, highest
// first for "desc" and lowest first for "asc", the asking device's row marked.
package cn.solrelin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankingServer implements HttpHandler {
	private final Map<String, Map<String, Integer>> mapBoard = new HashMap<String, Map<String, Integer>>();

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String[] arrPart = StudioServer.parts(exchange);
		String sDevice = arrPart[1];
		String sBoard = arrPart[3] + "/" + arrPart[4];
		if (arrPart[0].equals("submit")) {
			submit(sBoard, sDevice, Integer.parseInt(arrPart[5]));
			StudioServer.answer(exchange, "text/plain", "1");
		} else {
			StudioServer.answer(exchange, "text/html", page(sBoard, sDevice, arrPart[5].equals("asc")));
		}
	}

	private synchronized void submit(String board, String device, int score) {
		Map<String, Integer> mapScore = mapBoard.computeIfAbsent(board, k -> new HashMap<String, Integer>());
		mapScore.merge(device, score, Math::max);
	}

	private synchronized String page(String board, String device, boolean ascending) {
		List<Map.Entry<String, Integer>> arrRow = new ArrayList<Map.Entry<String, Integer>>(
				mapBoard.getOrDefault(board, new HashMap<String, Integer>()).entrySet());
		arrRow.sort(Map.Entry.comparingByValue());
		if (!ascending) {
			java.util.Collections.reverse(arrRow);
		}
		StringBuilder sb = new StringBuilder("<html><body><h1>Ranking</h1><table>");
		int iRank = 1;
		for (Map.Entry<String, Integer> row : arrRow) {
			sb.append(row.getKey().equals(device) ? "<tr class=\"me\">" : "<tr>").append("<td>").append(iRank++)
					.append("</td><td>").append(row.getKey()).append("</td><td>").append(row.getValue())
					.append("</td></tr>");
		}
		return sb.append("</table></body></html>").toString();
	}
}

// Stand-in for the studio's servers (www.studio.example and reward.studio.example), which can't be
// had here: one JDK HttpServer on 127.0.0.1 port 80, the port their addresses imply. stubs/hosts,
// given to the JVM as -Djdk.net.hosts.file, points those host names at this machine.
package cn.solrelin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class StudioServer {
	public final VersionServer version = new VersionServer();
	public final RewardServer reward = new RewardServer();
	public final RankingServer ranking = new RankingServer();

	private HttpServer server;

	public StudioServer start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/version/", version);
		server.createContext("/list/", reward);
		server.createContext("/reward/", reward);
		server.createContext("/ranking/", ranking);
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * The path's parts after its first, e.g. "/version/a/3" gives {"a", "3"}.
	 */
	static String[] parts(HttpExchange exchange) {
		String sPath = exchange.getRequestURI().getPath();
		return sPath.substring(sPath.indexOf('/', 1) + 1).split("/");
	}

	static void answer(HttpExchange exchange, String type, String body) throws IOException {
		byte[] arrBody = body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(200, arrBody.length == 0 ? -1 : arrBody.length);
		OutputStream out = exchange.getResponseBody();
		out.write(arrBody);
		out.close();
	}
}

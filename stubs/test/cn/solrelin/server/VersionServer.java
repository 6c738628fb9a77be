// Stand-in for the studio's version server (CheckVersion's /version/<package>/<versionCode>). It
// keeps the latest release and answers from the request: that release's name and download address
// on two lines when it is newer than the asker's version, else an empty page.
package cn.solrelin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public class VersionServer implements HttpHandler {
	private int iLatestCode;
	private String sLatestName;
	private String sAddress;
	private int iAnswered;

	public synchronized void setLatest(int code, String name, String address) {
		iLatestCode = code;
		sLatestName = name;
		sAddress = address;
	}

	public synchronized int getAnswered() {
		return iAnswered;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String[] arrPart = StudioServer.parts(exchange);
		String sBody = "";
		synchronized (this) {
			if (sLatestName != null && Integer.parseInt(arrPart[1]) < iLatestCode) {
				sBody = sLatestName + "\n" + sAddress + "\n";
			}
		}
		StudioServer.answer(exchange, "text/plain", sBody);
		synchronized (this) {
			iAnswered++;
		}
	}
}

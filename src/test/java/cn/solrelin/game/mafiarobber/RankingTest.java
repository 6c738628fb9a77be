/*
 * Runs the ranking flow from the menu's Ranking button against a new StudioServer for each test.
 * The stored money is submitted, and the RankingActivity WebView loads the server's list page,
 * which the tests also fetch over HTTP to check its contents and order. openRanking sets act, and
 * submitAgain uses it, so openRanking must be called first. arrHeard collects the answers that the
 * submit-finish listener passes on.
 */
package cn.solrelin.game.mafiarobber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.solrelin.game.mafiarobber.activity.MainActivity;
import cn.solrelin.game.mafiarobber.activity.RankingActivity;
import cn.solrelin.game.mafiarobber.common.PreferUtil;
import cn.solrelin.server.StudioServer;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class RankingTest {
	/**
	 * Created anew for each test; the test for an unreachable server stops it and sets it to null,
	 * which is why stopServer checks for null.
	 */
	private StudioServer server;
	private Application app = RuntimeEnvironment.getApplication();
	private List<Boolean> arrHeard = new ArrayList<Boolean>();
	private RankingActivity act;

	@Before
	public void startServer() throws Exception {
		server = new StudioServer().start();
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/** The menu's Ranking button, with the stored money. */
	private WebView openRanking(int money) {
		PreferUtil.saveIntValue(app, "money", money);
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The Ranking button has no listener until the menu's loading has finished.
		Wait.until(() -> menu.findViewById(R.id.btnRanking).hasOnClickListeners());
		menu.findViewById(R.id.btnRanking).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(RankingActivity.class.getName(), intent.getComponent().getClassName());
		// Building RankingActivity from the menu's own intent carries over whatever extras the
		// menu put on it.
		act = Robolectric.buildActivity(RankingActivity.class, intent).setup().get();
		WebView web = (WebView) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
		// The page URL is loaded after the submission, not during setup, so the test waits for it.
		Wait.until(() -> shadowOf(web).getLastLoadedUrl() != null);
		return web;
	}

	/** Sends the stored money again as RankingActivity does, with a listener that notes the answer. */
	private void submitAgain() {
		// Exactly one answer is expected, so the wait below ends as soon as the first answer is
		// added.
		act.setOnSubmitFinishListener(isSuccess -> arrHeard.add(isSuccess));
		act.loading(true, PreferUtil.getIntValue(app, "money", 0), "desc", 0);
		Wait.until(() -> arrHeard.size() == 1);
	}

	private static String read(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// The try block closes the stream, and the whole body is decoded as UTF-8.
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	@Test
	public void storedMoneyReachesTheServerAndItsRankingPageLoads() throws Exception {
		WebView web = openRanking(1234);
		String sUrl = shadowOf(web).getLastLoadedUrl();
		// The list URL ends in "/0/desc", and the page must show the stored 1234 in a table cell.
		assertTrue(sUrl.startsWith("http://www.studio.example/ranking/list/") && sUrl.endsWith("/0/desc"));
		assertTrue(read(sUrl).contains("<td>1234</td>"));
		submitAgain();
		assertEquals(List.of(true), arrHeard);
	}

	@Test
	public void descendingRankingPutsTheHigherScoreFirst() throws Exception {
		String sUrl = shadowOf(openRanking(1234)).getLastLoadedUrl();
		String sDevice = sUrl.split("/")[5];
		// Dropping the last segment leaves the board address without its "/desc" order.
		String sBoard = sUrl.substring(0, sUrl.lastIndexOf('/'));
		// Turns ".../list/D/0" into ".../submit/rival/0/5000", which submits a score of 5000 for a
		// second device.
		read(sBoard.replace("/list/" + sDevice + "/", "/submit/rival/") + "/5000");
		String sPage = read(sUrl);
		// In descending order 5000 comes before 1234; the "/asc" page reverses that order.
		assertTrue(sPage.indexOf("<td>5000</td>") < sPage.indexOf("<td>1234</td>"));
		sPage = read(sBoard + "/asc");
		assertTrue(sPage.indexOf("<td>1234</td>") < sPage.indexOf("<td>5000</td>"));
	}

	@Test
	public void aSubmissionTheServerCannotTakeTellsFalseAndTheScreenStaysUsable() {
		// Setting the field to null after stopping the server keeps stopServer from stopping it a
		// second time.
		server.stop();
		server = null;
		WebView web = openRanking(1234);
		submitAgain();
		assertEquals(List.of(false), arrHeard);
		// A failed submission still leaves the list URL loaded, the activity running and the
		// WebView shown.
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/0/desc"));
		assertFalse(act.isFinishing());
		assertTrue(web.isShown());
	}
}

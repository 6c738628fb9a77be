/*
 * Covers the shop's Free offers. Before each test the Free button starts MyRewardActivity for a
 * result, its WebView loads the offer list from the shared StudioServer, and the same page is
 * fetched into sPage, after which onPageFinished is called directly. bridge invokes the page's
 * "reward" interface on a separate HandlerThread, call takes the quoted argument of a reward
 * method from sPage, and alertTitle waits for the answer alert, checks its looper, waits for the
 * loading dialog to close and then clears the dialogs. A claim therefore runs bridge, then
 * alertTitle, then the preference checks.
 */
package cn.solrelin.game.mafiarobber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import cn.solrelin.game.mafiarobber.activity.MyRewardActivity;
import cn.solrelin.game.mafiarobber.activity.ShopActivity;
import cn.solrelin.game.mafiarobber.common.PreferUtil;
import cn.solrelin.reward.RewardActivity;
import cn.solrelin.server.StudioServer;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class RewardTest {
	/**
	 * One server for the whole class, so any state it keeps about claims carries from test to
	 * test.
	 */
	private static StudioServer server;
	private Application app = RuntimeEnvironment.getApplication();
	private ShopActivity shop;
	private MyRewardActivity act;
	private WebView web;
	private String sPage;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new StudioServer().start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** The shop's Free button opens the offers page that the reward server answers. */
	@Before
	public void openOffers() throws Exception {
		// The baseline is 100 money and 1 diamond; a successful claim shows up as 600 and 3, that
		// is, 500 more money and 2 more diamonds.
		PreferUtil.saveIntValue(app, "money", 100);
		PreferUtil.saveIntValue(app, "diamond", 1);
		shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
		shop.findViewById(R.id.btnFree).performClick();
		// Free starts the offers screen for a result, and its intent is reused to build
		// MyRewardActivity.
		Intent intent = shadowOf(shop).getNextStartedActivityForResult().intent;
		act = Robolectric.buildActivity(MyRewardActivity.class, intent).setup().get();
		web = (WebView) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
		String sUrl = shadowOf(web).getLastLoadedUrl();
		assertTrue(sUrl.startsWith("http://reward.studio.example/list/"));
		try (InputStream in = new URL(sUrl).openStream()) {
			sPage = new String(in.readAllBytes(), "UTF-8");
		}
		// The client's page-finished step runs only because it is called here.
		shadowOf(web).getWebViewClient().onPageFinished(web, sUrl);
	}

	/** What the page's script reaches: reward.method(arg), run on the bridge's own thread. */
	private void bridge(String method, String arg) throws Exception {
		Object reward = shadowOf(web).getJavascriptInterface("reward");
		// The HandlerThread's own looper stands for the thread that page scripts call into,
		// separate from the main looper.
		HandlerThread thread = new HandlerThread("JavaBridge");
		thread.start();
		// The FutureTask lets get wait up to 10 s and rethrow anything the invoked method throws;
		// quitSafely then ends the thread.
		FutureTask<Object> call = new FutureTask<>(() -> reward.getClass().getMethod(method, String.class).invoke(reward, arg));
		new Handler(thread.getLooper()).post(call);
		call.get(10, TimeUnit.SECONDS);
		thread.quitSafely();
	}

	/** The argument of the page's first call to reward.method. */
	private String call(String method) {
		// Captures the text between the single quotes; for example, "reward.fetch('abc')" yields
		// "abc", and a page without such a call fails the assert.
		Matcher m = Pattern.compile("reward\\." + method + "\\('([^']+)'\\)").matcher(sPage);
		assertTrue(m.find());
		return m.group(1);
	}

	private String alertTitle() {
		Wait.until(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// An alert counts only once it is not the loading ProgressDialog and its decor view
			// has a handler, which shows it has been attached.
			return dialog != null && !(dialog instanceof ProgressDialog) && dialog.getWindow().getDecorView().getHandler() != null;
		});
		// Even though the bridge call ran on another thread, the alert must belong to the main
		// looper.
		assertSame(Looper.getMainLooper(), ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView().getHandler().getLooper());
		// RewardActivity's private dialog is the loading indicator that must close before the
		// title is read.
		ProgressDialog loading = (ProgressDialog) Game.field(RewardActivity.class, act, "dialog");
		Wait.until(() -> !loading.isShowing());
		String sTitle = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
		// Reset so that a later alertTitle cannot return this alert again.
		ShadowAlertDialog.reset();
		return sTitle;
	}

	@Test
	public void claimCreditsRewardsAndASecondClaimWithinHalfAnHourIsRefused() throws Exception {
		bridge("fetch", call("fetch"));
		assertEquals("Reward for Try Puzzle Town", alertTitle());
		assertEquals(600, PreferUtil.getIntValue(app, "money", 0));
		assertEquals(3, PreferUtil.getIntValue(app, "diamond", 0));
		// The shop refreshes its money and diamond counters even when the offers screen returns
		// RESULT_CANCELED.
		shadowOf(shop).receiveResult(new Intent(app, MyRewardActivity.class), Activity.RESULT_CANCELED, null);
		assertEquals(" 600 ", ((TextView) shop.findViewById(R.id.tvMoney)).getText().toString());
		assertEquals(" 3 ", ((TextView) shop.findViewById(R.id.tvDiamond)).getText().toString());

		// The second claim comes just over two seconds after the first, well within the half-hour
		// limit the refusal names.
		Thread.sleep(2100);
		bridge("fetch", call("fetch"));
		assertEquals("You can only claim one reward every 30 minutes, please try again later.", alertTitle());
		assertEquals(600, PreferUtil.getIntValue(app, "money", 0));
	}

	@Test
	public void claimTheServerRefusesCreditsNothing() throws Exception {
		// The page never offers "nothing-here", so the server refuses the claim and neither
		// counter moves.
		bridge("fetch", "nothing-here");
		assertEquals("There is no such offer.", alertTitle());
		assertEquals(100, PreferUtil.getIntValue(app, "money", 0));
		assertEquals(1, PreferUtil.getIntValue(app, "diamond", 0));
	}

	/** From SDK 17 on, the WebView lets the page call only the annotated methods; none runs older. */
	@Test
	public void thePageReachesWhatItCallsAtTheTargetSdk() throws Exception {
		// Both the target and the minimum SDK must be at least 17, so the annotation rule applies
		// on every device the app runs on.
		assertTrue(app.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1);
		assertTrue(app.getApplicationInfo().minSdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1);
		Object reward = shadowOf(web).getJavascriptInterface("reward");
		Set<String> called = new HashSet<>();
		Matcher m = Pattern.compile("reward\\.(\\w+)\\(").matcher(sPage);
		while (m.find()) {
			// getMethod throws when the page calls a method that has no String parameter; the
			// assert then names any method that lacks the annotation.
			Method method = reward.getClass().getMethod(m.group(1), String.class);
			assertTrue(m.group(1), method.isAnnotationPresent(JavascriptInterface.class));
			called.add(m.group(1));
		}
		// The page calls exactly the two methods fetch and downLoad.
		assertEquals(Set.of("fetch", "downLoad"), called);
	}

	@Test
	public void downLoadOpensItsAddress() throws Exception {
		String sAddress = call("downLoad");
		// downLoad with the page's own address starts a viewer for exactly that address.
		bridge("downLoad", sAddress);
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(sAddress, intent.getDataString());
		// Nothing is started after the offers page.
		bridge("downLoad", "tel:5550100");
		// After a "tel:" address, the next started intent is one for MyRewardActivity, not a
		// viewer.
		assertEquals(MyRewardActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}
}

package cn.solrelin.game.mafiarobber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.solrelin.game.mafiarobber.activity.MainActivity;
import cn.solrelin.game.mafiarobber.activity.SceneListActivity;
import cn.solrelin.game.mafiarobber.service.PowerService;
import cn.solrelin.server.StudioServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class MainActivityTest {
	private static StudioServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new StudioServer().start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private MainActivity startMenu() {
		MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.VISIBLE, act.findViewById(R.id.loading).getVisibility());
		Wait.until(() -> act.findViewById(R.id.loading).getVisibility() == View.GONE);
		return act;
	}

	@Test
	public void loadingLeadsToWiredMenuAndOffersNewerVersion() {
		server.version.setLatest(2, "2.0", "http://www.studio.example/download/2");
		MainActivity act = startMenu();
		for (int id : new int[] { R.id.btnStart, R.id.btnRanking, R.id.btnMusic, R.id.btnShop, R.id.btnMore }) {
			assertTrue(act.findViewById(id).hasOnClickListeners());
		}
		assertEquals(PowerService.class.getName(),
				shadowOf(act).getNextStartedService().getComponent().getClassName());
		act.findViewById(R.id.btnStart).performClick();
		assertEquals(SceneListActivity.class.getName(),
				shadowOf(act).getNextStartedActivity().getComponent().getClassName());

		Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.studio.example/download/2", intent.getDataString());
	}

	@Test
	public void sameVersionOffersNothing() {
		server.version.setLatest(1, "1.0", "http://www.studio.example/download/1");
		int iBefore = server.version.getAnswered();
		startMenu();
		Wait.until(() -> server.version.getAnswered() > iBefore);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}

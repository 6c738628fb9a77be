/*
 * Drives the main menu activity in landscape against a local StudioServer that is started once for
 * the whole class, and checks the loading screen, the menu buttons, the music toggle it shares
 * with the level screen, the More link and the update offer. startMenu builds the activity and
 * returns only after the loading view has gone. tap sends a down and up pair through the window's
 * decor view, so the touch is routed the same way a real finger's would be. The latest version set
 * on server.version stays in place for any later test, so a test that depends on it sets it before
 * it builds the activity.
 */
package cn.solrelin.game.mafiarobber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ToggleButton;

import cn.solrelin.game.mafiarobber.activity.LevelActivity;
import cn.solrelin.game.mafiarobber.activity.MainActivity;
import cn.solrelin.game.mafiarobber.activity.SceneListActivity;
import cn.solrelin.game.mafiarobber.common.PreferUtil;
import cn.solrelin.game.mafiarobber.common.SoundManager;
import cn.solrelin.game.mafiarobber.service.PowerService;
import cn.solrelin.server.StudioServer;

import java.lang.reflect.Field;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class MainActivityTest {
	/**
	 * Shared by every test and stopped only after the last one, so version settings and answer
	 * counts carry over from test to test.
	 */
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
		// The loading view must be visible right after setup; a menu that appeared at once would
		// fail here rather than in the later waits.
		assertEquals(View.VISIBLE, act.findViewById(R.id.loading).getVisibility());
		// Returns once loading has gone, which happens after setup has returned rather than during
		// it.
		Wait.until(() -> act.findViewById(R.id.loading).getVisibility() == View.GONE);
		return act;
	}

	/** A finger's tap at the middle of view, as the window receives it. */
	private static void tap(MainActivity act, View view) {
		// The centre is the window location plus half the size; for example, a view at (100, 40)
		// that is 200 by 80 is tapped at (200, 80).
		int[] arrLoc = new int[2];
		view.getLocationInWindow(arrLoc);
		// A view that has not been laid out has zero width, and the tap would then land on its
		// corner instead of inside it.
		assertTrue(view.getWidth() > 0);
		float x = arrLoc[0] + view.getWidth() / 2f, y = arrLoc[1] + view.getHeight() / 2f;
		long lNow = SystemClock.uptimeMillis();
		View decor = act.getWindow().getDecorView();
		// Both events share the down time lNow, and the up event comes 50 ms later, so the pair
		// reads as a short tap.
		decor.dispatchTouchEvent(MotionEvent.obtain(lNow, lNow, MotionEvent.ACTION_DOWN, x, y, 0));
		decor.dispatchTouchEvent(MotionEvent.obtain(lNow, lNow + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Click handling that was posted to the main looper runs only when the looper is idled
		// here.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void loadingTakesTapsThenLeadsToWiredMenuAndOffersNewerVersion() throws Exception {
		// Version 2 is newer than version 1, which sameVersionOffersNothing treats as needing no
		// offer, so an update dialog is expected later in this test.
		server.version.setLatest(2, "2.0", "http://www.studio.example/download/2");
		MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
		View start = act.findViewById(R.id.btnStart);
		// Waits at most 500 × 20 ms, about 10 s, for the listener, which is attached while the
		// loading view is still shown, as the next two asserts require.
		for (int i = 0; i < 500 && !start.hasOnClickListeners(); i++) {
			Thread.sleep(20);
		}
		assertTrue(start.hasOnClickListeners());
		assertEquals(View.VISIBLE, act.findViewById(R.id.loading).getVisibility());
		// While loading still covers the menu, a tap on Start must start nothing.
		tap(act, start);
		assertNull(shadowOf(act).getNextStartedActivity());

		Wait.until(() -> act.findViewById(R.id.loading).getVisibility() == View.GONE);
		for (int id : new int[] { R.id.btnStart, R.id.btnRanking, R.id.btnMusic, R.id.btnShop, R.id.btnMore }) {
			assertTrue(act.findViewById(id).hasOnClickListeners());
		}
		// Finishing the loading also starts PowerService.
		assertEquals(PowerService.class.getName(),
				shadowOf(act).getNextStartedService().getComponent().getClassName());
		tap(act, start);
		assertEquals(SceneListActivity.class.getName(),
				shadowOf(act).getNextStartedActivity().getComponent().getClassName());

		// The update dialog arrives after the version answer; its positive button must open the
		// download address in a viewer.
		Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.studio.example/download/2", intent.getDataString());
	}

	@Test
	public void musicTogglesStoreChoiceAndPlayOrPauseTrack() throws Exception {
		// Every media source reports a 1000 ms length and no preparation delay, so the shadow
		// players can prepare and play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity act = controller.get();
		Wait.until(() -> act.findViewById(R.id.loading).getVisibility() == View.GONE);
		// mediaBg is private and is read by reflection; index 0 is the player the menu starts and
		// index 1 is the one the level screen starts, as the asserts below show.
		Field field = SoundManager.class.getDeclaredField("mediaBg");
		field.setAccessible(true);
		MediaPlayer[] arrBg = (MediaPlayer[]) field.get(SoundManager.getInstance());
		assertTrue(arrBg[0].isPlaying());

		ToggleButton music = act.findViewById(R.id.btnMusic);
		assertTrue(music.isChecked());
		music.performClick();
		assertFalse(PreferUtil.getBooleanValue(act, "music", true));
		assertFalse(arrBg[0].isPlaying());
		// setChecked does not store anything, so after pause and resume the button shows the
		// stored choice, false, again.
		music.setChecked(true);
		controller.pause().resume();
		assertFalse(music.isChecked());

		// The level screen reads the same "music" preference, so its toggle starts unchecked and
		// its track silent.
		LevelActivity level = Robolectric.buildActivity(LevelActivity.class).setup().get();
		ToggleButton levelMusic = level.findViewById(R.id.btnMusic);
		assertFalse(levelMusic.isChecked());
		assertFalse(arrBg[1].isPlaying());
		levelMusic.performClick();
		// The default passed here is false, so a true result proves that the level screen's toggle
		// stored the choice.
		assertTrue(PreferUtil.getBooleanValue(act, "music", false));
		assertTrue(arrBg[1].isPlaying());
	}

	@Test
	public void moreOpensItsAddress() {
		MainActivity act = startMenu();
		act.findViewById(R.id.btnMore).performClick();
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(act.getString(R.string.url_more), intent.getDataString());
	}

	@Test
	public void sameVersionOffersNothing() {
		// Version 1 must produce no offer; waiting for the answer count to rise shows that the
		// answer really arrived, so the missing dialog is not just too early.
		server.version.setLatest(1, "1.0", "http://www.studio.example/download/1");
		int iBefore = server.version.getAnswered();
		startMenu();
		Wait.until(() -> server.version.getAnswered() > iBefore);
		// Idling lets a dialog posted by the answer show itself before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}

/*
 * Checks how power recovers and is spent. Creating PowerService adds one point for each whole
 * six-minute period since the stored recovery time and moves that time forward by those periods,
 * so the leftover carries over. The recovery time is read straight from the "mafiarobber.src"
 * preferences and written through PreferUtil.stopRecovery. tick runs the service's timer task
 * directly instead of waiting for it. Further tests check that one broadcast refreshes every
 * screen, that power has a floor of zero and what a clock set back does.
 */
package cn.solrelin.game.mafiarobber;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.solrelin.game.mafiarobber.activity.LevelActivity;
import cn.solrelin.game.mafiarobber.activity.ShopActivity;
import cn.solrelin.game.mafiarobber.actor.widget.TextProgressBar;
import cn.solrelin.game.mafiarobber.common.PreferUtil;
import cn.solrelin.game.mafiarobber.common.ScrollLayout;
import cn.solrelin.game.mafiarobber.service.PowerService;

import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class PowerTest {
	/**
	 * One minute in milliseconds.
	 */
	private static final long MINUTE = 60000;
	private Application app = RuntimeEnvironment.getApplication();

	/**
	 * Reads 0 when no recovery time has been stored.
	 */
	private long recoveryTime() {
		return app.getSharedPreferences("mafiarobber.src", Context.MODE_PRIVATE).getLong("recovery", 0);
	}

	private void setRecoveryTime(long time) {
		PreferUtil.stopRecovery(app, time);
	}

	/** What the service's timer runs every six minutes. */
	private static void tick(PowerService service) {
		((TimerTask) Game.field(PowerService.class, service, "mTask")).run();
	}

	@Test
	public void startRecoversWholePeriodsCarriesThePartAndEachTickBroadcasts() {
		// Thirteen minutes make two whole six-minute periods plus one minute, so power rises from
		// 50 to 52 and the stored time moves to one minute ago. The 2000 ms delta absorbs the time
		// the test takes to run.
		PreferUtil.saveIntValue(app, "power", 50);
		setRecoveryTime(System.currentTimeMillis() - 13 * MINUTE);
		ServiceController<PowerService> controller = Robolectric.buildService(PowerService.class).create();
		assertEquals(52, PreferUtil.getIntValue(app, "power", 0));
		assertEquals(System.currentTimeMillis() - MINUTE, recoveryTime(), 2000);
		// Stopped before its first tick, the service leaves the carried part as it was.
		controller.destroy();
		// The second create sees the same one-minute remainder, which is not yet a whole period,
		// so power stays at 52.
		assertEquals(System.currentTimeMillis() - MINUTE, recoveryTime(), 2000);
		controller = Robolectric.buildService(PowerService.class).create();
		assertEquals(52, PreferUtil.getIntValue(app, "power", 0));

		// A tick adds one point and sends a broadcast with the action "power".
		tick(controller.get());
		assertEquals(53, PreferUtil.getIntValue(app, "power", 0));
		assertEquals("power", shadowOf(app).getBroadcastIntents().get(0).getAction());
		long lTick = System.currentTimeMillis();
		controller.destroy();
		// Destroying the service after a tick stores the time of that tick as the recovery time.
		assertEquals(lTick, recoveryTime(), 2000);
	}

	@Test
	public void fullPowerStaysAtEightyAndATickThereIsWhereTheNextStartCounts() {
		setRecoveryTime(System.currentTimeMillis() - 13 * MINUTE);
		ServiceController<PowerService> controller = Robolectric.buildService(PowerService.class).create();
		// No power is stored here, yet the service reports 80, the full value, after its start.
		assertEquals(80, PreferUtil.getIntValue(app, "power", 0));
		// The service started 13 minutes ago and has stayed at full power since.
		setRecoveryTime(System.currentTimeMillis() - 13 * MINUTE);
		tick(controller.get());
		assertEquals(80, PreferUtil.getIntValue(app, "power", 0));
		// At full power a tick adds nothing and sends no broadcast.
		assertEquals(0, shadowOf(app).getBroadcastIntents().size());

		// With max_level 5 the level tagged 0 is open; choosing it costs 5 power, 80 becomes 75.
		PreferUtil.saveIntValue(app, "max_level", 5);
		LevelActivity level = Robolectric.buildActivity(LevelActivity.class).setup().get();
		((ScrollLayout) level.findViewById(R.id.scrollLayout)).findViewWithTag(0).performClick();
		assertEquals(75, PreferUtil.getIntValue(app, "power", 0));
		// The tick at full power reset the recovery time to that moment, so a fresh start finds no
		// whole period and power stays at 75.
		controller.destroy();
		Robolectric.buildService(PowerService.class).create();
		assertEquals(75, PreferUtil.getIntValue(app, "power", 0));
	}

	@Test
	public void powerBroadcastUpdatesLevelShopAndGameScreens() {
		// The screens are built while power is 42 and must show 60 only because of the broadcast
		// that follows.
		PreferUtil.saveIntValue(app, "power", 42);
		LevelActivity level = Robolectric.buildActivity(LevelActivity.class).setup().get();
		ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
		HitGame game = new HitGame(0, 1);
		PreferUtil.saveIntValue(app, "power", 60);
		app.sendBroadcast(new Intent(PowerService.SERVICE_ACTION_UPDATE_POWER));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(60, ((ProgressBar) level.findViewById(R.id.progressBar)).getProgress());
		assertEquals(" 60/80 ", ((TextView) level.findViewById(R.id.tvPower)).getText().toString());
		android.view.ViewGroup bg = shop.findViewById(R.id.bg);
		// The last child of the shop's bg group holds the counters, and its sixth child shows
		// power.
		android.view.ViewGroup counters = (android.view.ViewGroup) bg.getChildAt(bg.getChildCount() - 1);
		assertEquals(" 60 ", ((TextView) counters.getChildAt(5)).getText().toString());
		// The game screen's bar is found by actor name, and its private sText must read "60/80".
		Object bar = game.listener.stageFront.getRoot().findActor("progress_power");
		assertEquals("60/80", Game.field(TextProgressBar.class, bar, "sText"));
	}

	@Test
	public void powerNeverGoesBelowZeroAndAClockSetBackRecoversNothing() {
		PreferUtil.saveIntValue(app, "power", 3);
		// A change that would take 3 below zero returns -1 and leaves the stored 3 as it was;
		// taking exactly 3 is allowed and returns 0.
		assertEquals(-1, PreferUtil.addPowerValue(app, -5));
		assertEquals(3, PreferUtil.getIntValue(app, "power", 0));
		assertEquals(0, PreferUtil.addPowerValue(app, -3));

		PreferUtil.saveIntValue(app, "power", 50);
		// A recovery time 30 minutes in the future yields no periods: recovery returns 0, power
		// stays at 50 and the stored time resets to now.
		setRecoveryTime(System.currentTimeMillis() + 30 * MINUTE);
		assertEquals(0, PreferUtil.recovery(app));
		assertEquals(50, PreferUtil.getIntValue(app, "power", 0));
		assertEquals(System.currentTimeMillis(), recoveryTime(), 2000);
	}
}

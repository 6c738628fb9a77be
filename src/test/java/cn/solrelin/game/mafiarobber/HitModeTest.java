/*
 * Robolectric tests, in landscape, of a hit-mode level played through HitGame: loading, a charged
 * hit, the end dialog after a win and after a loss, the pause dialog, the back key and the
 * tutorial. They check stored preference values such as money, diamond, power, max_level and
 * cur_level, the dialog texts and buttons, and which activity each exit starts.
 * GameActivity.iGameState is static and is read after each step to see what state the level is in.
 */
package cn.solrelin.game.mafiarobber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.KeyEvent;

import cn.solrelin.game.mafiarobber.activity.GameActivity;
import cn.solrelin.game.mafiarobber.activity.LevelActivity;
import cn.solrelin.game.mafiarobber.activity.ShopActivity;
import cn.solrelin.game.mafiarobber.actor.FallDownActor;
import cn.solrelin.game.mafiarobber.actor.MainActor;
import cn.solrelin.game.mafiarobber.actor.MyActor;
import cn.solrelin.game.mafiarobber.actor.widget.HitButton;
import cn.solrelin.game.mafiarobber.applistener.HitModelAppListener;
import cn.solrelin.game.mafiarobber.common.Constant;
import cn.solrelin.game.mafiarobber.common.PowerDialog;
import cn.solrelin.game.mafiarobber.common.PreferUtil;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class HitModeTest {
	private Application app = RuntimeEnvironment.getApplication();

	@Test
	public void loadingEndsWithStartAndAChargedHitEarnsMoney() {
		HitGame game = new HitGame(0, 1);
		assertNotNull(game.listener.stageLoading.getRoot().findActor("btn_start"));
		game.start();
		assertEquals(1, GameActivity.iGameState);
		Stage hitted = game.stage("stageHitted");
		MainActor main = (MainActor) game.listener.stageFront.getRoot().findActor("main");
		HitButton hit = (HitButton) game.listener.stageFront.getRoot().findActor("btn_hit");
		// The press begins once the first hitted actor is within 150 of the main actor's right
		// border. The release comes only after the actor passes BORDER_RIGHT, so the button is
		// held while the actor closes in.
		game.gl.until(() -> hitted.getActors().size > 0
				&& ((MyActor) hitted.getActors().get(0)).x < main.x + MainActor.BORDER_RIGHT + 150);
		game.gl.down(hit.x + hit.width / 2, hit.y + hit.height / 2);
		game.gl.until(() -> ((MyActor) hitted.getActors().get(0)).x < main.x + MainActor.BORDER_RIGHT);
		game.gl.up(hit.x + hit.width / 2, hit.y + hit.height / 2);
		game.gl.frame();
		assertTrue(game.listener.iCurMoney >= 70);
		// The label reads current/target, for example 70/820 for scene 0 level 1.
		assertEquals(game.listener.iCurMoney + "/" + game.listener.iTargetMoney, game.text("textview_money"));
		// A landed hit must leave a FallDownActor on stageFall.
		boolean bFallen = false;
		for (Actor actor : game.listener.stageFall.getActors()) {
			bFallen |= actor instanceof FallDownActor;
		}
		assertTrue(bFallen);
	}

	/**
	 * Robolectric's getNextStartedActivity removes the intent it returns, so a second call sees
	 * the activity started after it.
	 */
	private String started(android.app.Activity act) {
		return shadowOf(act).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void winAddsMoneyAndDiamondsUnlocksNextLevelAndNextCostsFivePower() {
		// Starting from 100 money and 1 diamond, winning with 820 earned and 2 diamonds must store
		// 100 + 820 = 920 money and 1 + 2 = 3 diamonds. Power reads 75 once the level has started.
		PreferUtil.saveIntValue(app, "money", 100);
		PreferUtil.saveIntValue(app, "diamond", 1);
		HitGame game = new HitGame(0, 1).start();
		assertEquals(75, PreferUtil.getIntValue(app, "power", 0));
		assertEquals(820, game.listener.iTargetMoney);
		// Diamonds picked up during the level are set directly and added to the stored count when
		// the level ends.
		game.listener.iDiamond = 2;
		// Earning exactly the 820 target counts as a win, and max_level moves from 1 to 2.
		Dialog dialog = game.playToEnd(820);
		assertEquals(920, PreferUtil.getIntValue(app, "money", 0));
		assertEquals(3, PreferUtil.getIntValue(app, "diamond", 0));
		assertEquals(2, PreferUtil.getIntValue(app, "max_level", 0));
		assertEquals(" Diamonds: 2 ", Game.text(dialog, R.id.tvDiamond));
		assertEquals(" Money earned: 820 ", Game.text(dialog, R.id.tvMoney1));
		assertEquals(" Total money: 920 ", Game.text(dialog, R.id.tvMoney2));

		// After a win, Next costs 5 power (75 to 70), stores cur_level 2 and reloads in the same
		// activity at level 2, whose target of 890 is 70 above level 1's.
		dialog.findViewById(R.id.btnNext).performClick();
		assertEquals(70, PreferUtil.getIntValue(app, "power", 0));
		assertEquals(2, PreferUtil.getIntValue(app, "cur_level", 0));
		game.gl.until(() -> GameActivity.iGameState == 5);
		assertFalse(dialog.isShowing());
		assertEquals(890, game.listener.iTargetMoney);

		game.start();
		// With 4 power, below the 5 that Next costs, Next opens a PowerDialog and leaves power at
		// 4.
		PreferUtil.saveIntValue(app, "power", 4);
		dialog = game.playToEnd(890);
		dialog.findViewById(R.id.btnNext).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof PowerDialog);
		assertEquals(4, PreferUtil.getIntValue(app, "power", 0));
	}

	/** The covers and diamonds waiting for their map position. */
	private static List<Object> pending(HitGame game) {
		// The lists are copied into a new one, so the snapshot keeps its contents after the
		// listener refills its own lists.
		List<Object> list = new ArrayList<>((List<?>) Game.field(HitModelAppListener.class, game.listener, "arrCover"));
		list.addAll((List<?>) Game.field(HitModelAppListener.class, game.listener, "arrDiamond"));
		return list;
	}

	@Test
	public void loseShowsShortfallAndReplayCostsFivePowerOrBringsPowerDialog() {
		HitGame game = new HitGame(0, 2).start();
		// The level ends with its covers and diamonds still to come.
		List<Object> before = pending(game);
		// Ending 100 short of the target is a loss; the dialog shows the shortfall, and max_level
		// stays at the 2 that Game stored.
		game.listener.iCurMoney = game.listener.iTargetMoney - 100;
		// fX is set straight to HIT_MODEL_MAP_WIDTH without dropping the pending lists, so the map
		// ends while covers and diamonds are still queued.
		Game.set(HitModelAppListener.class, game.listener, "fX", (float) Constant.HIT_MODEL_MAP_WIDTH);
		Dialog dialog = game.end();
		assertEquals(" Short by: 100 ", Game.text(dialog, R.id.tvMoney2));
		assertEquals(2, PreferUtil.getIntValue(app, "max_level", 0));
		// After a loss, Next replays the same level for 5 power, and the replay queues new pending
		// covers and diamonds, none of them equal to the earlier ones.
		dialog.findViewById(R.id.btnNext).performClick();
		assertEquals(70, PreferUtil.getIntValue(app, "power", 0));
		game.gl.until(() -> GameActivity.iGameState == 5);
		assertEquals(2, game.act.iCurLevel);
		List<Object> after = pending(game);
		assertFalse(after.isEmpty());
		assertTrue(Collections.disjoint(before, after));

		game.start();
		// 3 power is below the replay's cost of 5, so Next opens a PowerDialog and charges
		// nothing.
		PreferUtil.saveIntValue(app, "power", 3);
		dialog = game.playToEnd(0);
		dialog.findViewById(R.id.btnNext).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof PowerDialog);
		assertEquals(3, PreferUtil.getIntValue(app, "power", 0));
	}

	@Test
	public void endDialogShopAndHomeLeave() {
		HitGame game = new HitGame(0, 1).start();
		// Shop and Home on the end dialog each start their activity and finish GameActivity, which
		// is why a new game is built for the second case.
		game.playToEnd(0).findViewById(R.id.btnShop).performClick();
		assertEquals(ShopActivity.class.getName(), started(game.act));
		assertTrue(game.act.isFinishing());

		game = new HitGame(0, 1).start();
		game.playToEnd(0).findViewById(R.id.btnHome).performClick();
		assertEquals(LevelActivity.class.getName(), started(game.act));
		assertTrue(game.act.isFinishing());
	}

	@Test
	public void pauseDialogResumesOrGoesHomeAndBackKeyLeaves() {
		HitGame game = new HitGame(0, 1).start();
		// Pausing puts iGameState at 2 and shows the pause dialog, and Restart closes it and
		// returns to state 1. The frames that follow check that play runs on after resuming.
		game.tap(game.listener.stageFront, "toggle_pause");
		assertEquals(2, GameActivity.iGameState);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btnRestart).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(1, GameActivity.iGameState);
		game.gl.frames(3);

		game.tap(game.listener.stageFront, "toggle_pause");
		ShadowDialog.getLatestDialog().findViewById(R.id.btnHome).performClick();
		assertEquals(LevelActivity.class.getName(), started(game.act));
		assertTrue(game.act.isFinishing());

		// The back key is tried before the start button is tapped.
		game = new HitGame(0, 1);
		game.act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(LevelActivity.class.getName(), started(game.act));
		assertTrue(game.act.isFinishing());
	}

	@Test
	public void tutorialPagesAdvanceByTouchThenPromptHitAndJump() {
		// Level 0 runs the tutorial: iGameState holds 7 for each of six touches anywhere on
		// screen, then moves to 9.
		HitGame game = new HitGame(0, 0).start();
		for (int i = 0; i < 6; i++) {
			assertEquals(7, GameActivity.iGameState);
			game.gl.tap(10, 10);
			game.gl.frame();
		}
		assertEquals(9, GameActivity.iGameState);
		// In state 10, tapping btn_hit scores and returns to 9; in state 11, tapping btn_jump
		// leads to normal play at state 1.
		game.gl.until(() -> GameActivity.iGameState == 10);
		game.tap(game.listener.stageFront, "btn_hit");
		assertEquals(9, GameActivity.iGameState);
		assertTrue(game.listener.iCurMoney > 0);
		game.gl.until(() -> GameActivity.iGameState == 11);
		game.tap(game.listener.stageFront, "btn_jump");
		assertEquals(1, GameActivity.iGameState);
	}
}

/*
 * Robolectric tests of the level-select screen. They check how LevelActivity lays out level views
 * from max_level and shows stored diamond, money and power. They also check that a tap charges
 * power and starts GameActivity in mode 0 or 1, that short power brings up a PowerDialog, and that
 * back returns to the scene list. start stores max_level and power before building the activity,
 * so the screen reads them while it is set up.
 */
package cn.solrelin.game.mafiarobber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.solrelin.game.mafiarobber.activity.GameActivity;
import cn.solrelin.game.mafiarobber.activity.LevelActivity;
import cn.solrelin.game.mafiarobber.activity.SceneListActivity;
import cn.solrelin.game.mafiarobber.activity.ShopActivity;
import cn.solrelin.game.mafiarobber.common.PowerDialog;
import cn.solrelin.game.mafiarobber.common.PreferUtil;
import cn.solrelin.game.mafiarobber.common.ScrollLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class LevelActivityTest {
	private Application app = RuntimeEnvironment.getApplication();

	private LevelActivity start(int maxLevel, int power) {
		PreferUtil.saveIntValue(app, "max_level", maxLevel);
		PreferUtil.saveIntValue(app, "power", power);
		return Robolectric.buildActivity(LevelActivity.class).setup().get();
	}

	private String text(LevelActivity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	@Test
	public void showsLevelsAndStoredValuesAndTapStartsLevel() {
		PreferUtil.saveIntValue(app, "diamond", 7);
		PreferUtil.saveIntValue(app, "money", 120);
		LevelActivity act = start(5, 42);
		ScrollLayout scroll = act.findViewById(R.id.scrollLayout);
		// The level views are spread over two pages of the ScrollLayout.
		assertEquals(2, scroll.getChildCount());
		int iNumbered = 0, iButtons = 0;
		for (int i = 0; i < 2; i++) {
			ViewGroup page = (ViewGroup) scroll.getChildAt(i);
			for (int j = 0; j < page.getChildCount(); j++) {
				TextView tv = (TextView) page.getChildAt(j);
				// With max_level 5, tags 0 to 5 give six numbered views, with tag i labelled i +
				// 1. The eight untagged views with empty text are counted separately.
				if (tv.getTag() != null) {
					assertEquals(String.valueOf((Integer) tv.getTag() + 1), tv.getText().toString());
					iNumbered++;
				} else if (tv.getText().length() == 0) {
					iButtons++;
				}
			}
		}
		assertEquals(6, iNumbered);
		assertEquals(8, iButtons);
		assertEquals(" 7 ", text(act, R.id.tvDiamond));
		assertEquals(" 120 ", text(act, R.id.tvMoney));
		// Power shows as stored/80, and the progress bar uses the same 80 as its max.
		assertEquals(" 42/80 ", text(act, R.id.tvPower));
		assertEquals("Downtown", text(act, R.id.tvTitle));
		ProgressBar bar = act.findViewById(R.id.progressBar);
		assertEquals(80, bar.getMax());
		assertEquals(42, bar.getProgress());

		// Tag 3 is the fourth level. Starting it takes 5 power (42 to 37), stores cur_level 3,
		// starts GameActivity with intent_model 1 and finishes this activity.
		scroll.findViewWithTag(3).performClick();
		assertEquals(37, PreferUtil.getIntValue(app, "power", 0));
		assertEquals(3, PreferUtil.getIntValue(app, "cur_level", 0));
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("intent_model", -1));
		assertTrue(act.isFinishing());
	}

	@Test
	public void levelsThreeSevenElevenAndBossesAreRunMode() {
		for (int i = 0; i < 14; i++) {
			LevelActivity act = start(13, 80);
			((ScrollLayout) act.findViewById(R.id.scrollLayout)).findViewWithTag(i).performClick();
			// The expected mode is 1 for tags 3 and 7 and every tag from 11 up, and 0 otherwise. A
			// new activity is built for each tag because every tap finishes the one before.
			int iExpected = i == 3 || i == 7 || i >= 11 ? 1 : 0;
			assertEquals("level " + i, iExpected, shadowOf(act).getNextStartedActivity().getIntExtra("intent_model", -1));
		}
	}

	@Test
	public void shortPowerOpensPowerDialogWhoseShopButtonOpensShop() {
		// 4 power is below the 5 a level costs, so the tap leaves power unchanged and opens a
		// PowerDialog.
		LevelActivity act = start(5, 4);
		((ScrollLayout) act.findViewById(R.id.scrollLayout)).findViewWithTag(0).performClick();
		assertEquals(4, PreferUtil.getIntValue(app, "power", 0));
		PowerDialog dialog = (PowerDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btnShop).performClick();
		assertEquals(ShopActivity.class.getName(),
				shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backReturnsToSceneList() {
		LevelActivity act = start(0, 80);
		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(SceneListActivity.class.getName(),
				shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		assertTrue(act.isFinishing());
	}
}

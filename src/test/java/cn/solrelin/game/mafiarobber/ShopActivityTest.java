/*
 * Robolectric tests of the shop screen. start stores diamond, money and power, then builds
 * ShopActivity and keeps its item ScrollLayout. buy scrolls to an item and presses Buy, returning
 * the tip text. The tests check that tip, the per-item counters, the balance labels and the stored
 * values that follow each purchase.
 */
package cn.solrelin.game.mafiarobber;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.solrelin.game.mafiarobber.activity.ShopActivity;
import cn.solrelin.game.mafiarobber.common.PreferUtil;
import cn.solrelin.game.mafiarobber.common.ScrollLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class ShopActivityTest {
	private Application app = RuntimeEnvironment.getApplication();
	private ShopActivity act;
	private ScrollLayout scroll;

	/**
	 * Must run first in each test, since the other helpers read act and scroll, which are set
	 * here.
	 */
	private void start(int diamond, int money, int power) {
		PreferUtil.saveIntValue(app, "diamond", diamond);
		PreferUtil.saveIntValue(app, "money", money);
		PreferUtil.saveIntValue(app, "power", power);
		act = Robolectric.buildActivity(ShopActivity.class).setup().get();
		scroll = act.findViewById(R.id.scroll);
	}

	private String text(int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private String itemLabel(int index) {
		return ((TextView) scroll.getChildAt(index).findViewById(R.id.tv)).getText().toString();
	}

	/** Selects item index and presses Buy; returns the tip. */
	private String buy(int index) {
		// Buy acts on whichever item is on screen, so the item is chosen by scrolling to its page.
		scroll.scrollToScreen(index);
		act.findViewById(R.id.btnBuy).performClick();
		// Every Buy press shows the tip, whether the purchase worked or not.
		assertEquals(View.VISIBLE, act.findViewById(R.id.layoutTip).getVisibility());
		return text(R.id.tvBuy);
	}

	private String counter(int index) {
		// The counters are the last view ShopActivity adds to bg.
		ViewGroup bg = act.findViewById(R.id.bg);
		// The last child is at index getChildCount() - 1.
		ViewGroup counters = (ViewGroup) bg.getChildAt(bg.getChildCount() - 1);
		return ((TextView) counters.getChildAt(index)).getText().toString();
	}

	@Test
	public void toolsBuyWithDiamondsAndTipHides() {
		// With 3 diamonds, item 0 leaves 1, so it costs 2. Item 1 is then refused and its counter
		// stays 0.
		start(3, 0, 80);
		assertEquals("Bought!", buy(0));
		// Counters and balances are shown padded with a space on each side.
		assertEquals(" 1 ", counter(0));
		assertEquals(" 1 ", text(R.id.tvDiamond));
		assertEquals("Stimulant", text(R.id.tvToolName));
		assertEquals("Charges the hit at once.", text(R.id.tvToolDescription));
		assertEquals("Not enough diamonds", buy(1));
		assertEquals(" 0 ", counter(1));
		// Moving the looper's clock 1.5 seconds runs the delayed hiding of the tip.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(View.GONE, act.findViewById(R.id.layoutTip).getVisibility());
	}

	@Test
	public void powerRisesByThirtyUpToEightyAndMoneyBuysDiamonds() {
		// Power 60 plus 30 would give 90, but it is capped at 80, and diamonds fall from 20 to 10.
		// A second try at full power is refused and leaves diamonds at 10. Item 6 then trades all
		// 3000 money for one diamond, giving 11.
		start(20, 3000, 60);
		assertEquals("Bought!", buy(5));
		assertEquals(" 80 ", counter(5));
		assertEquals(80, PreferUtil.getIntValue(app, "power", 0));
		assertEquals(" 10 ", text(R.id.tvDiamond));
		assertEquals("Power is already full", buy(5));
		assertEquals(10, PreferUtil.getIntValue(app, "diamond", 0));
		assertEquals("Bought!", buy(6));
		assertEquals(" 11 ", text(R.id.tvDiamond));
		assertEquals(" 0 ", text(R.id.tvMoney));
	}

	@Test
	public void weaponIsBoughtThenEquipped() {
		// Item 0 starts equipped. Buying the Stick, item 1, drops diamonds from 10 to 2. That
		// leaves too few for item 2 at the end.
		start(10, 0, 80);
		act.findViewById(R.id.rbWeapon).performClick();
		// The weapons tab hides the money label.
		assertEquals(View.GONE, act.findViewById(R.id.tvMoney).getVisibility());
		assertEquals("Equipped", itemLabel(0));
		scroll.scrollToScreen(1);
		assertEquals("Stick", text(R.id.tvToolName));
		assertEquals("Buy", text(R.id.btnBuy));
		assertEquals("Bought!", buy(1));
		assertEquals(" 2 ", text(R.id.tvDiamond));
		assertEquals("Bought", itemLabel(1));
		assertEquals("Equip", text(R.id.btnBuy));
		act.findViewById(R.id.btnBuy).performClick();
		assertEquals("Equipped", itemLabel(1));
		assertEquals("Bought", itemLabel(0));
		assertEquals("Using", text(R.id.btnBuy));
		// Matched against the labels above, 0 marks the equipped weapon, 1 a bought one and 2 one
		// not bought.
		assertEquals("1,0,2,2,2,2", PreferUtil.getString(app, "weapon", null));
		scroll.scrollToScreen(0);
		assertEquals("Equip", text(R.id.btnBuy));
		scroll.scrollToScreen(2);
		assertEquals("Buy", text(R.id.btnBuy));
		assertEquals("Not enough diamonds", buy(2));
	}
}

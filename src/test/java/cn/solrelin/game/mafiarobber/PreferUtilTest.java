/*
 * Checks PreferUtil's rules for level progress, for purchases and for equipping a weapon, in each
 * case seeding preference keys directly and then calling the method under test.
 */
package cn.solrelin.game.mafiarobber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import cn.solrelin.game.mafiarobber.common.PreferUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferUtilTest {
	private Application app = RuntimeEnvironment.getApplication();

	/**
	 * Stores the level just played and the highest one unlocked, then calls updateLevel as the end
	 * of a level would.
	 */
	private void play(int scene, int level, int maxScene, int maxLevel) {
		PreferUtil.saveIntValue(app, "cur_scene", scene);
		PreferUtil.saveIntValue(app, "cur_level", level);
		PreferUtil.saveIntValue(app, "max_scene", maxScene);
		PreferUtil.saveIntValue(app, "max_level", maxLevel);
		PreferUtil.updateLevel(app);
	}

	@Test
	public void onlyTheNewestLevelUnlocksTheNextAndElevenOpensTheNextScene() {
		// Only finishing the highest unlocked level moves max_level on, from 4 to 5. An older
		// level, or one in scene 0 while scene 1 is the highest, leaves 4. Finishing level 11
		// moves max_scene from 1 to 2 and resets max_level to 0.
		play(1, 4, 1, 4);
		assertEquals(5, PreferUtil.getIntValue(app, "max_level", -1));
		play(1, 2, 1, 4);
		assertEquals(4, PreferUtil.getIntValue(app, "max_level", -1));
		play(0, 4, 1, 4);
		assertEquals(4, PreferUtil.getIntValue(app, "max_level", -1));
		play(1, 11, 1, 11);
		assertEquals(2, PreferUtil.getIntValue(app, "max_scene", -1));
		assertEquals(0, PreferUtil.getIntValue(app, "max_level", -1));
	}

	@Test
	public void purchasesShortOfPriceChangeNothing() {
		PreferUtil.saveIntValue(app, "diamond", 7);
		PreferUtil.saveIntValue(app, "power", 20);
		// Seven diamonds against a price of 8: each purchase path reports being short or false,
		// and no item count, power, weapon string or diamond count changes.
		assertEquals(PreferUtil.LIMIT_SHORT, PreferUtil.buy(app, "btn_pill", 0, 8, "diamond"));
		assertEquals(0, PreferUtil.getIntValue(app, "btn_pill", 0));
		assertEquals(PreferUtil.LIMIT_SHORT, PreferUtil.buyPower(app, 8));
		assertEquals(20, PreferUtil.getIntValue(app, "power", 0));
		assertFalse(PreferUtil.buyWeapon(app, 1, 8));
		assertEquals("0,2,2,2,2,2", PreferUtil.getString(app, "weapon", "0,2,2,2,2,2"));
		assertEquals(7, PreferUtil.getIntValue(app, "diamond", 0));
	}

	@Test
	public void equippingTheEquippedWeaponKeepsIt() {
		// Equipping entry 0 leaves the string the same as the default "0,2,2,2,2,2".
		PreferUtil.equip(app, 0);
		assertEquals("0,2,2,2,2,2", PreferUtil.getString(app, "weapon", null));
	}
}

/*
 * Robolectric tests of hit-mode scoring, where each case clears the level through HitGame.quiet or
 * hit and places its own actors, so only they act. They cover the level targets, how hit power,
 * the luck skill and the equipped item change what a hit earns, what each special actor does on a
 * full or half-power hit, and how covers and diamonds act on the main actor.
 */
package cn.solrelin.game.mafiarobber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.solrelin.game.mafiarobber.actor.CoverActor;
import cn.solrelin.game.mafiarobber.actor.DiamondActor;
import cn.solrelin.game.mafiarobber.actor.LightActor;
import cn.solrelin.game.mafiarobber.actor.MainActor;
import cn.solrelin.game.mafiarobber.actor.ToastActor;
import cn.solrelin.game.mafiarobber.actor.hitted.AliveHittedActor;
import cn.solrelin.game.mafiarobber.actor.hitted.Girl1Actor;
import cn.solrelin.game.mafiarobber.actor.hitted.HippoActor;
import cn.solrelin.game.mafiarobber.actor.hitted.JudgeActor;
import cn.solrelin.game.mafiarobber.actor.hitted.PoliceActor;
import cn.solrelin.game.mafiarobber.actor.hitted.TriadActor;
import cn.solrelin.game.mafiarobber.actor.widget.SkillButton;
import cn.solrelin.game.mafiarobber.common.PreferUtil;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class HitRulesTest {
	private Application app = RuntimeEnvironment.getApplication();

	/**
	 * Scans only the stage's top-level actors and returns true at the first one of type or of a
	 * subclass of it.
	 */
	private static boolean has(Stage stage, Class<?> type) {
		for (Actor actor : stage.getActors()) {
			if (type.isInstance(actor)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void targetMoneyGrowsWithSceneAndLevel() {
		assertEquals(2680, new HitGame(2, 5).listener.iTargetMoney);
		assertEquals(4100, new HitGame(3, 8).listener.iTargetMoney);
	}

	@Test
	public void hitScoresWithPowerLuckAndGoldenWeaponAndMissHurts() {
		HitGame game = new HitGame(0, 1).start();
		AssetManager am = game.manager();
		// This actor earns 110 on a half-power hit. With btn_luck filled by setMax, the same hit
		// earns 220 more, twice the plain amount.
		game.hit(new AliveHittedActor(am, 0, 0, "man", 100, 60, 160, "hitted_male.mp3", 0), 0.5f);
		assertEquals(110, game.listener.iCurMoney);
		((SkillButton) game.listener.stageFront.getRoot().findActor("btn_luck")).setMax();
		game.hit(new AliveHittedActor(am, 0, 0, "man", 100, 60, 160, "hitted_male.mp3", 0), 0.5f);
		assertEquals(330, game.listener.iCurMoney);

		// A swing with nothing in reach costs one power and makes the main actor dizzy, with money
		// left unchanged.
		int iPower = PreferUtil.getIntValue(app, "power", 0);
		game.quiet();
		game.main().hit(0.5f);
		assertEquals(iPower - 1, PreferUtil.getIntValue(app, "power", 0));
		MainActor main = game.main();
		game.gl.until(() -> main.isDizzy());
		assertEquals(330, game.listener.iCurMoney);

		// With item 5 equipped, a new game's same half-power hit earns 132, which is 110 raised by
		// 20%.
		PreferUtil.equip(app, 5);
		HitGame golden = new HitGame(0, 1).start();
		golden.hit(new AliveHittedActor(golden.manager(), 0, 0, "man", 100, 60, 160, "hitted_male.mp3", 0), 0.5f);
		assertEquals(132, golden.listener.iCurMoney);
	}

	@Test
	public void specialActorsCatchHurtOrPayByPower() {
		HitGame game = new HitGame(0, 1).start();
		AssetManager am = game.manager();
		Stage front = game.listener.stageFront;
		MainActor main = game.main();

		// The police actor pays its 220 on a full-power hit. At half power it shows a toast and
		// blocks hitting, but the main actor is not dizzy.
		game.hit(new PoliceActor(am, 0, 0, "police", 90, 220, "hitted_male.mp3", 0, front), 1);
		assertEquals(220, game.listener.iCurMoney);
		game.hit(new PoliceActor(am, 0, 0, "police", 90, 220, "hitted_male.mp3", 0, front), 0.5f);
		game.gl.until(() -> has(front, ToastActor.class));
		assertFalse(main.canHit());
		assertFalse(main.isDizzy());

		// Waiting for the police toast to go keeps the judge's toast check from passing on the old
		// toast.
		game.gl.until(() -> !has(front, ToastActor.class));
		// The judge, even at full power, shows a toast, blocks hitting and pays nothing.
		game.hit(new JudgeActor(am, 0, 0, "judge", 80, front), 1);
		game.gl.until(() -> has(front, ToastActor.class));
		assertFalse(main.canHit());
		assertEquals(220, game.listener.iCurMoney);

		// The triad pays 230 at full power, and at half power it makes the main actor dizzy
		// without paying.
		game.hit(new TriadActor(am, 0, 0, "triad", 100, 230, "hitted_male.mp3", 0, front), 1);
		assertEquals(450, game.listener.iCurMoney);
		game.hit(new TriadActor(am, 0, 0, "triad", 100, 230, "hitted_male.mp3", 0, front), 0.5f);
		game.gl.until(() -> main.isDizzy());
		assertEquals(450, game.listener.iCurMoney);

		// Girl1 works the other way: half power pays 150, and full power makes the main actor
		// dizzy.
		game.hit(new Girl1Actor(am, 0, 0, "girl", 100, 60, 150, "hitted_famale.mp3", 0), 0.5f);
		assertEquals(600, game.listener.iCurMoney);
		game.hit(new Girl1Actor(am, 0, 0, "girl", 100, 60, 150, "hitted_famale.mp3", 0), 1);
		game.gl.until(() -> main.isDizzy());
		assertEquals(600, game.listener.iCurMoney);

		// The hippo pays 200 at full power. stageFall is cleared before the half-power hit so the
		// LightActor check sees only that hit, which pays nothing and leaves hitting possible.
		game.hit(new HippoActor(am, 0, 0, "hippo", 60, 200, "hitted_alive.mp3", 0), 1);
		assertEquals(800, game.listener.iCurMoney);
		game.listener.stageFall.clear();
		game.hit(new HippoActor(am, 0, 0, "hippo", 60, 200, "hitted_alive.mp3", 0), 0.5f);
		assertEquals(800, game.listener.iCurMoney);
		assertTrue(has(game.listener.stageFall, LightActor.class));
		assertTrue(main.canHit());
	}

	@Test
	public void coverCostsPowerUnlessJumpedAndDiamondIsPickedUp() {
		HitGame game = new HitGame(0, 1).start();
		MainActor main = game.main();
		Stage covers = game.stage("stageCover");
		int iPower = PreferUtil.getIntValue(app, "power", 0);

		// A cover that reaches the main actor costs one power.
		game.quiet();
		CoverActor cover = new CoverActor(game.manager(), 0, 0, "cover", 144, main, 0);
		cover.x = main.x + 200;
		covers.addActor(cover);
		game.gl.until(() -> cover.x < main.x);
		assertEquals(iPower - 1, PreferUtil.getIntValue(app, "power", 0));

		game.quiet();
		// Jumping while a cover 120 ahead passes saves the power, so the count stays one below its
		// start.
		CoverActor jumped = new CoverActor(game.manager(), 0, 0, "cover", 144, main, 0);
		jumped.x = main.x + 120;
		covers.addActor(jumped);
		main.jump();
		game.gl.until(() -> jumped.x < main.x);
		assertEquals(iPower - 1, PreferUtil.getIntValue(app, "power", 0));

		game.quiet();
		// A diamond that reaches the main actor leaves its stage and adds one to iDiamond.
		DiamondActor diamond = new DiamondActor(game.manager(), 0, 200, "gem", 144, main);
		diamond.x = main.x + 200;
		covers.addActor(diamond);
		game.gl.until(() -> diamond.getStage() == null);
		assertEquals(1, game.listener.iDiamond);
	}
}

/*
 * Plays run-mode levels of scene 0 through RunGame and checks chaser spawn timing, bottles against
 * chasers, the four skills, the loyal and bone tools, the win and loss dialogs and the tutorial.
 * Progress is read from the number in GameActivity.iGameState: 1 after start, 5 after a replay,
 * and 9, 12 and 7 along the tutorial. Private listener fields are set by name to force cases such
 * as magic at 150, a stage time of 34.5 or an active dog.
 */
package cn.solrelin.game.mafiarobber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;

import cn.solrelin.game.mafiarobber.activity.GameActivity;
import cn.solrelin.game.mafiarobber.actor.run.ChaseActor;
import cn.solrelin.game.mafiarobber.actor.run.DogActor;
import cn.solrelin.game.mafiarobber.actor.run.MainRunActor;
import cn.solrelin.game.mafiarobber.actor.widget.SkillButton;
import cn.solrelin.game.mafiarobber.applistener.RunModelAppListener;
import cn.solrelin.game.mafiarobber.common.PowerDialog;
import cn.solrelin.game.mafiarobber.common.PreferUtil;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Stage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class RunModeTest {
	private Application app = RuntimeEnvironment.getApplication();

	private float stageTime(RunGame game) {
		// fStageTime is read as a boxed Float.
		return (Float) game.get("fStageTime");
	}

	@Test
	public void loadingEndsWithStartAndChasersComeAtRefreshTime() {
		RunGame game = new RunGame(0, 7);
		assertNotNull(game.listener.stageLoading.getRoot().findActor("btn_start"));
		// Before start the button stage already holds four actors.
		assertEquals(4, game.listener.stageBtn.getActors().size);
		game.start();
		assertEquals(1, GameActivity.iGameState);
		// A spawn comes on the first frame at or past the refresh time; render drops frames over 0.2 s.
		game.gl.until(() -> game.chasers().getActors().size == 1);
		float fFirst = stageTime(game);
		// The second spawn comes the same interval after the first, so the spawn timer restarts
		// from each spawn rather than from the level's start.
		assertTrue(fFirst >= 2.8f && fFirst < 3.0f);
		game.gl.until(() -> game.chasers().getActors().size == 2);
		assertTrue(stageTime(game) - fFirst >= 2.8f && stageTime(game) - fFirst < 3.0f);
	}

	@Test
	public void bottleStopsOnlyTheFirstChaserWithItsOwnButton() {
		RunGame game = new RunGame(0, 7).start();
		game.gl.until(() -> game.chasers().getActors().size == 1);
		ChaseActor first = game.first();
		String sOther = null;
		// Keeps the last listed name, other than the first chaser's own, that has a button; if
		// there is none, sOther stays null and the tap targets "btn_null".
		for (String sName : new String[] { "man", "lady", "police", "judge", "triad", "ostrich" }) {
			if (!sName.equals(first.getName()) && game.listener.stageBtn.getRoot().findActor("btn_" + sName) != null) {
				sOther = sName;
			}
		}
		// The wrong button still spends a bottle, 14 becomes 13, but the chaser stays in its
		// normal state.
		game.tap(game.listener.stageBtn, "btn_" + sOther);
		assertEquals(13, game.listener.iBottle);
		assertEquals(ChaseActor.STATE_NORMAL, first.iState);
		// The matching button spends one more bottle, shows "12", marks the chaser hit, and the
		// chaser then leaves the stage.
		game.tap(game.listener.stageBtn, "btn_" + first.getName());
		assertEquals(12, game.listener.iBottle);
		assertEquals("12", Game.text(game.listener.stageFront, "textview_bottle"));
		assertEquals(ChaseActor.STATE_HITTED, first.iState);
		game.gl.until(() -> first.getStage() == null);
	}

	@Test
	public void skillsSpendMagicStartCooldownsAndLoyalRefills() {
		PreferUtil.saveIntValue(app, "btn_tool_loyal", 1);
		RunGame game = new RunGame(0, 7).start();
		Stage front = game.listener.stageFront;
		SkillButton[] arrSkill = new SkillButton[4];
		for (int i = 0; i < 4; i++) {
			arrSkill[i] = (SkillButton) front.getRoot().findActor("btn_skill" + i);
		}
		// The first tap on skill0 spends nothing, and magic stays at 200; only after setMin on
		// every button does it cost 20.
		game.tap(front, "btn_skill0");
		assertEquals(200, game.magic());
		for (SkillButton skill : arrSkill) {
			skill.setMin();
		}
		game.gl.until(() -> game.chasers().getActors().size == 2);
		ChaseActor second = (ChaseActor) game.chasers().getActors().get(1);
		game.tap(front, "btn_skill0");
		assertEquals(180, game.magic());
		// skill0 sets its own time to 8 and removes only the older of the two chasers.
		assertEquals(8, arrSkill[0].fCurTime, 0.1f);
		assertEquals(1, game.chasers().getActors().size);
		assertTrue(game.chasers().getActors().contains(second, true));

		// skill1 costs 50 and shows skill_decelerate; over 10 frames the spawn timer advances by
		// half of the stage time's advance.
		game.tap(front, "btn_skill1");
		assertEquals(130, game.magic());
		assertNotNull(front.getRoot().findActor("skill_decelerate"));
		float fSpawnBefore = (Float) game.get("fActorTime");
		float fStageBefore = stageTime(game);
		game.gl.frames(10);
		assertEquals((stageTime(game) - fStageBefore) / 2, (Float) game.get("fActorTime") - fSpawnBefore, 0.001f);

		// skill2 costs 80 and clears every chaser.
		game.tap(front, "btn_skill2");
		assertEquals(50, game.magic());
		assertEquals(0, game.chasers().getActors().size);

		// With 50 left, skill3 spends nothing and starts no time.
		game.tap(front, "btn_skill3");
		assertEquals(50, game.magic());
		assertEquals(0, arrSkill[3].fCurTime, 0f);
		// Loyal adds 100 and uses up the single stored tool.
		game.tap(front, "btn_tool_loyal");
		assertEquals(150, game.magic());
		assertEquals(0, PreferUtil.getIntValue(app, "btn_tool_loyal", -1));
		// Now skill3 costs 100, 150 becomes 50, and the next chaser burns and leaves while its x
		// is still above 0.
		game.tap(front, "btn_skill3");
		assertEquals(50, game.magic());
		assertNotNull(front.getRoot().findActor("skill_fire"));
		game.gl.until(() -> game.chasers().getActors().size > 0);
		ChaseActor burnt = game.first();
		game.gl.until(() -> burnt.getStage() == null);
		assertTrue(burnt.x > 0);
	}

	@Test
	public void loyalCapsMagicAtTwoHundredAndBoneSendsTheDogAway() {
		PreferUtil.saveIntValue(app, "btn_tool_loyal", 2);
		PreferUtil.saveIntValue(app, "btn_tool_bone", 1);
		RunGame game = new RunGame(0, 7).start();
		Stage front = game.listener.stageFront;
		// At full magic the loyal tool does nothing, and its count stays at 2; at 150 it fills
		// only to 200, not 250, and uses one tool.
		game.tap(front, "btn_tool_loyal");
		assertEquals(2, PreferUtil.getIntValue(app, "btn_tool_loyal", -1));
		Game.set(RunModelAppListener.class, game.listener, "iMagic", 150);
		game.tap(front, "btn_tool_loyal");
		assertEquals(200, game.magic());
		assertEquals(1, PreferUtil.getIntValue(app, "btn_tool_loyal", -1));

		// The dog is added by hand, and bDog is set so that the listener treats it as present.
		Stage dogs = (Stage) game.get("stageDog");
		DogActor dog = new DogActor((AssetManager) game.get("manager"), "dog", 300);
		dogs.addActor(dog);
		Game.set(RunModelAppListener.class, game.listener, "bDog", true);
		MainRunActor main = (MainRunActor) front.getRoot().findActor("main");
		// Once the dog's iState reaches 1, the runner's x falls over the next 30 frames.
		game.gl.until(() -> dog.iState == 1);
		float fBitten = main.x;
		game.gl.frames(30);
		assertTrue(main.x < fBitten);
		// Bone removes the dog and uses up the stored bone, after which the runner's x rises past
		// the bitten position.
		game.tap(front, "btn_tool_bone");
		assertNull(dogs.getRoot().findActor("dog"));
		assertEquals(0, PreferUtil.getIntValue(app, "btn_tool_bone", -1));
		game.gl.until(() -> main.x > fBitten);
	}

	@Test
	public void outlastingWinsAndNextCostsFivePower() {
		RunGame game = new RunGame(0, 7).start();
		// A stage time of 34.5 makes the run count as outlasted, so end shows the win dialog and
		// max_level moves from 7 to 8.
		Game.set(RunModelAppListener.class, game.listener, "fStageTime", 34.5f);
		Dialog dialog = game.end();
		assertEquals(" You escaped! ", Game.text(dialog, R.id.tvMoney1));
		assertEquals(8, PreferUtil.getIntValue(app, "max_level", 0));
		// After Next, power reads 70, cur_level is 8, and the started intent carries intent_model
		// 0.
		dialog.findViewById(R.id.btnNext).performClick();
		assertEquals(70, PreferUtil.getIntValue(app, "power", 0));
		assertEquals(8, PreferUtil.getIntValue(app, "cur_level", 0));
		assertEquals(0, org.robolectric.Shadows.shadowOf(game.act).getNextStartedActivity().getIntExtra("intent_model", -1));
	}

	@Test
	public void aChaserReachingTheRunnerLosesAndReplayReloads() {
		RunGame game = new RunGame(0, 7).start();
		// Without the stage time raised, end is a loss and max_level stays at 7.
		Dialog dialog = game.end();
		assertEquals(" You were caught! ", Game.text(dialog, R.id.tvMoney1));
		assertEquals(7, PreferUtil.getIntValue(app, "max_level", 0));
		// Next on a loss replays: power reads 70, the state reaches 5, bottles are back at 14 and
		// the dialog is closed.
		dialog.findViewById(R.id.btnNext).performClick();
		assertEquals(70, PreferUtil.getIntValue(app, "power", 0));
		game.gl.until(() -> GameActivity.iGameState == 5);
		assertEquals(14, game.listener.iBottle);
		assertFalse(dialog.isShowing());

		game.start();
		// With only 4 power, Next opens a PowerDialog instead.
		PreferUtil.saveIntValue(app, "power", 4);
		game.end().findViewById(R.id.btnNext).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof PowerDialog);
	}

	@Test
	public void tutorialWalksThroughItsPagesToPlay() {
		RunGame game = new RunGame(0, 3).start();
		// Level 3 starts in tutorial state 9 and reaches state 12, where a bottle tap on the first
		// chaser is needed.
		assertEquals(9, GameActivity.iGameState);
		game.gl.until(() -> GameActivity.iGameState == 12);
		game.tap(game.listener.stageBtn, "btn_" + game.first().getName());
		assertEquals(ChaseActor.STATE_HITTED, game.first().iState);
		// Lifting the finger from the bottle button already turns the first page.
		for (int i = 0; i < 3; i++) {
			// Each tap followed by a frame turns one page; after three pages the state is 1, the
			// playing state.
			assertEquals(7, GameActivity.iGameState);
			game.gl.tap(10, 10);
			game.gl.frame();
		}
		assertEquals(1, GameActivity.iGameState);
	}
}

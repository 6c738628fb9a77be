package cn.solrelin.game.mafiarobber;

import android.app.Dialog;

import cn.solrelin.game.mafiarobber.actor.MainActor;
import cn.solrelin.game.mafiarobber.actor.hitted.HittedActor;
import cn.solrelin.game.mafiarobber.applistener.HitModelAppListener;
import cn.solrelin.game.mafiarobber.common.Constant;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.util.List;

/** A hit-mode level. */
public class HitGame extends Game {
	public final HitModelAppListener listener;

	public HitGame(int scene, int level) {
		super(scene, level);
		listener = (HitModelAppListener) act.getApplicationListener();
	}

	/** Taps the start button; the level then plays. */
	public HitGame start() {
		tap(listener.stageLoading, "btn_start");
		return this;
	}

	public Stage stage(String name) {
		return (Stage) field(HitModelAppListener.class, listener, name);
	}

	public MainActor main() {
		return (MainActor) listener.stageFront.getRoot().findActor("main");
	}

	public AssetManager manager() {
		return (AssetManager) field(HitModelAppListener.class, listener, "manager");
	}

	public String text(String actor) {
		return text(listener.stageFront, actor);
	}

	/** Nothing more of the level comes: the actors still waiting for their map position go. */
	private void dropPending() {
		for (String sList : new String[] { "arrActor", "arrCover", "arrDiamond" }) {
			((List<?>) field(HitModelAppListener.class, listener, sList)).clear();
		}
	}

	/** Only the actors a test places act from now on. */
	public void quiet() {
		dropPending();
		stage("stageHitted").clear();
		stage("stageCover").clear();
		main().init();
	}

	/** Puts a hitted actor inside the main actor's hit window and swings with the given power. */
	public void hit(HittedActor actor, float progress) {
		quiet();
		actor.x = main().x + 150 * Constant.SCALE;
		stage("stageHitted").addActor(actor);
		main().hit(progress);
	}

	/**
	 * Moves the map on to its last stretch with nothing left to come, as if the level had been
	 * played that far, and draws until the end dialog shows.
	 */
	public Dialog playToEnd(int money) {
		listener.iCurMoney = money;
		dropPending();
		set(HitModelAppListener.class, listener, "fX", Constant.HIT_MODEL_MAP_WIDTH - 20f);
		return end();
	}
}

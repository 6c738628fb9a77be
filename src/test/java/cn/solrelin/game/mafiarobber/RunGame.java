/*
 * Wraps a run-mode level for tests. The Game constructor builds the activity for the scene and
 * level, and this class casts its application listener so tests can read private fields by name
 * through get. start taps the loading stage's start button; chasers, first and magic return typed
 * values of stageActor, its first actor and iMagic.
 */
package cn.solrelin.game.mafiarobber;

import cn.solrelin.game.mafiarobber.actor.run.ChaseActor;
import cn.solrelin.game.mafiarobber.applistener.RunModelAppListener;

import com.badlogic.gdx.scenes.scene2d.Stage;

/** A run-mode level. */
public class RunGame extends Game {
	public final RunModelAppListener listener;

	public RunGame(int scene, int level) {
		super(scene, level);
		// Throws ClassCastException if the level's listener is not a RunModelAppListener.
		listener = (RunModelAppListener) act.getApplicationListener();
	}

	public RunGame start() {
		tap(listener.stageLoading, "btn_start");
		return this;
	}

	public Object get(String name) {
		return field(RunModelAppListener.class, listener, name);
	}

	public Stage chasers() {
		return (Stage) get("stageActor");
	}

	public ChaseActor first() {
		// Throws when no chaser is on the stage, because get(0) on an empty libGDX Array is out of
		// bounds.
		return (ChaseActor) chasers().getActors().get(0);
	}

	public int magic() {
		return (Integer) get("iMagic");
	}
}

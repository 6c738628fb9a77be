package cn.solrelin.game.mafiarobber;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import cn.solrelin.game.mafiarobber.activity.GameActivity;
import cn.solrelin.game.mafiarobber.activity.LevelActivity;
import cn.solrelin.game.mafiarobber.actor.MainActor;
import cn.solrelin.game.mafiarobber.actor.MyActor;
import cn.solrelin.game.mafiarobber.actor.hitted.HittedActor;
import cn.solrelin.game.mafiarobber.applistener.HitModelAppListener;
import cn.solrelin.game.mafiarobber.common.Constant;
import cn.solrelin.game.mafiarobber.common.PreferUtil;
import cn.solrelin.game.mafiarobber.common.ScrollLayout;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Stage;

import device.GLThread;

import java.lang.reflect.Field;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A hit-mode level as the program starts it: LevelActivity's tap, then GameActivity with the
 * intent it sends, drawn by the GL thread's stand-in.
 */
public class HitGame {
	public final GameActivity act;
	public final HitModelAppListener listener;
	public final GLThread gl;

	public HitGame(int scene, int level) {
		android.app.Application app = RuntimeEnvironment.getApplication();
		PreferUtil.saveIntValue(app, "cur_scene", scene);
		PreferUtil.saveIntValue(app, "max_scene", scene);
		PreferUtil.saveIntValue(app, "max_level", level);
		LevelActivity levels = Robolectric.buildActivity(LevelActivity.class).setup().get();
		((ScrollLayout) levels.findViewById(R.id.scrollLayout)).findViewWithTag(level).performClick();
		Intent intent = shadowOf(levels).getNextStartedActivity();
		act = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
		listener = (HitModelAppListener) act.getApplicationListener();
		gl = new GLThread(act);
		gl.until(() -> GameActivity.iGameState == 5);
	}

	/** Taps the start button; the level then plays. */
	public HitGame start() {
		tap(listener.stageLoading, "btn_start");
		return this;
	}

	public void tap(Stage stage, String name) {
		MyActor actor = (MyActor) stage.getRoot().findActor(name);
		gl.tap(actor.x + actor.width / 2, actor.y + actor.height / 2);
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

	/** The text a libGDX TextView draws. */
	public String text(String actor) {
		return (String) field(cn.solrelin.game.mafiarobber.actor.widget.TextView.class,
				listener.stageFront.getRoot().findActor(actor), "sText");
	}

	/** The dialog's text view's text. */
	public static String text(Dialog dialog, int id) {
		return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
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
		try {
			Field f = HitModelAppListener.class.getDeclaredField("fX");
			f.setAccessible(true);
			f.setFloat(listener, Constant.HIT_MODEL_MAP_WIDTH - 20);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		gl.until(() -> GameActivity.iGameState == 3);
		return ShadowDialog.getLatestDialog();
	}

	static Object field(Class<?> type, Object owner, String name) {
		try {
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}

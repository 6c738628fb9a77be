/*
 * Test helper that opens one level and lets tests drive it afterwards. The constructor stores the
 * scene and level in preferences so that LevelActivity lists that level, taps its tagged view, and
 * builds GameActivity from the intent that tap started. It then waits through GLThread.until for
 * GameActivity.iGameState to reach 5, and later frames and touches go through the same GLThread.
 * field and set read and write private fields by reflection, for checks and setup the game classes
 * offer no method for.
 */
package cn.solrelin.game.mafiarobber;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import cn.solrelin.game.mafiarobber.activity.GameActivity;
import cn.solrelin.game.mafiarobber.activity.LevelActivity;
import cn.solrelin.game.mafiarobber.actor.MyActor;
import cn.solrelin.game.mafiarobber.common.PreferUtil;
import cn.solrelin.game.mafiarobber.common.ScrollLayout;

import com.badlogic.gdx.scenes.scene2d.Stage;

import device.GLThread;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A level as the program starts it: LevelActivity's tap, then GameActivity with the intent it
 * sends, drawn by the GL thread's stand-in until its loading ends.
 */
public class Game {
	public final GameActivity act;
	public final GLThread gl;

	public Game(int scene, int level) {
		android.app.Application app = RuntimeEnvironment.getApplication();
		PreferUtil.saveIntValue(app, "cur_scene", scene);
		PreferUtil.saveIntValue(app, "max_scene", scene);
		PreferUtil.saveIntValue(app, "max_level", level);
		LevelActivity levels = Robolectric.buildActivity(LevelActivity.class).setup().get();
		((ScrollLayout) levels.findViewById(R.id.scrollLayout)).findViewWithTag(level).performClick();
		Intent intent = shadowOf(levels).getNextStartedActivity();
		act = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
		gl = new GLThread(act);
		// iGameState is static, so its value is shared by every Game and test running in the same
		// process.
		gl.until(() -> GameActivity.iGameState == 5);
	}

	public void tap(Stage stage, String name) {
		MyActor actor = (MyActor) stage.getRoot().findActor(name);
		// The tap lands in the middle of the actor's box; for example, x 100 and width 40 give
		// 120.
		gl.tap(actor.x + actor.width / 2, actor.y + actor.height / 2);
	}

	/** Draws until the end dialog shows. */
	public Dialog end() {
		gl.until(() -> GameActivity.iGameState == 3);
		return ShadowDialog.getLatestDialog();
	}

	/** The dialog's text view's text. */
	public static String text(Dialog dialog, int id) {
		return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
	}

	/** The text a libGDX TextView draws. */
	public static String text(Stage stage, String actor) {
		return (String) field(cn.solrelin.game.mafiarobber.actor.widget.TextView.class,
				stage.getRoot().findActor(actor), "sText");
	}

	static Object field(Class<?> type, Object owner, String name) {
		try {
			// getDeclaredField looks only in type itself and not in its superclasses, so type must
			// be the class that declares the field. A lookup failure is rethrown unchecked so the
			// calling test fails at once.
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	static void set(Class<?> type, Object owner, String name, Object value) {
		try {
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			f.set(owner, value);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}

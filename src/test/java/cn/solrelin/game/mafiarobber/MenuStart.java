/*
 * Runs MainActivity through its loading screen against a local StudioServer and prints the visible
 * text of the finished menu. It waits both for the loading view to go and for the server's first
 * version answer, so the printout shows the menu after both have settled.
 */
package cn.solrelin.game.mafiarobber;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.solrelin.game.mafiarobber.activity.MainActivity;
import cn.solrelin.server.StudioServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start command of the README: MainActivity through its loading screen to the menu, with the
 * stand-in servers running, printing what the menu shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class MenuStart {
	@Test
	public void start() throws Exception {
		StudioServer server = new StudioServer().start();
		// The finally block stops the server even when a wait fails, so later runs can start their
		// own.
		try {
			MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
			System.out.println("Loading screen shown: " + (act.findViewById(R.id.loading).getVisibility() == View.VISIBLE));
			Wait.until(() -> act.findViewById(R.id.loading).getVisibility() == View.GONE);
			Wait.until(() -> server.version.getAnswered() > 0);
			System.out.println("Menu:");
			print(act.getWindow().getDecorView());
		} finally {
			server.stop();
		}
	}

	/**
	 * Walks the tree depth-first; a view that is not VISIBLE returns before its children, so a
	 * hidden group hides all of its descendants, and buttons are printed too because they extend
	 * TextView.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			System.out.println("  " + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

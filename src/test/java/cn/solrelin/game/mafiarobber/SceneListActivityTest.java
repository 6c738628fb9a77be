/*
 * Robolectric tests, in landscape, of the scene list's paged ScrollLayout and its row of dots. A
 * test stores values with PreferUtil before building SceneListActivity, idles the main looper so
 * posted work settles, then moves between pages by touch or by scrollToScreen. It checks each
 * page's and dot's background resource and what a page click stores and starts.
 */
package cn.solrelin.game.mafiarobber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.solrelin.game.mafiarobber.activity.LevelActivity;
import cn.solrelin.game.mafiarobber.activity.SceneListActivity;
import cn.solrelin.game.mafiarobber.common.PreferUtil;
import cn.solrelin.game.mafiarobber.common.ScrollLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class SceneListActivityTest {
	private Application app = RuntimeEnvironment.getApplication();

	/**
	 * Fakes a horizontal drag at mid-height: down, a move halfway, and up 100 ms later, all
	 * sharing one down time. It then idles the main looper so the page settles before the caller
	 * looks.
	 */
	static void swipe(View view, float fromX, float toX) {
		long lTime = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(lTime, lTime, MotionEvent.ACTION_DOWN, fromX, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(lTime, lTime + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(lTime, lTime + 100, MotionEvent.ACTION_UP, toX, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Gives the drawable resource a view's background was created from, through Robolectric's
	 * shadow, to compare with R.drawable ids.
	 */
	static int resOf(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void swipeLightsNextPageAndTapOpensItsLevels() {
		// Stored before the activity is built, so it is there when the activity starts; with it,
		// page 1 shows btn_scene_bg1 below.
		PreferUtil.saveIntValue(app, "max_scene", 1);
		SceneListActivity act = Robolectric.buildActivity(SceneListActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ScrollLayout scroll = act.findViewById(R.id.scrollLayout);
		LinearLayout dots = act.findViewById(R.id.layoutDot);
		assertEquals(5, scroll.getChildCount());
		assertEquals(5, dots.getChildCount());
		assertEquals(R.drawable.list_selected, resOf(dots.getChildAt(0)));

		// A leftward drag over half the width, for example 560 to 160 on an 800-pixel view, which
		// should move exactly one screen forward.
		swipe(scroll, scroll.getWidth() * 0.7f, scroll.getWidth() * 0.2f);
		assertEquals(1, scroll.getCurScreen());
		assertEquals(R.drawable.list_nornal, resOf(dots.getChildAt(0)));
		assertEquals(R.drawable.list_selected, resOf(dots.getChildAt(1)));
		assertEquals(R.drawable.btn_scene_bg1, resOf(scroll.getChildAt(1)));
		// The first child of a page shows only on the current page, so it must turn visible on
		// page 1 and invisible on page 0.
		assertEquals(View.VISIBLE, ((ViewGroup) scroll.getChildAt(1)).getChildAt(0).getVisibility());
		assertEquals(View.INVISIBLE, ((ViewGroup) scroll.getChildAt(0)).getChildAt(0).getVisibility());

		// Set to 4 beforehand so that the -1 read afterwards proves the click reset it.
		PreferUtil.saveIntValue(app, "cur_level", 4);
		scroll.getChildAt(1).performClick();
		assertEquals(1, PreferUtil.getIntValue(app, "cur_scene", 0));
		assertEquals(-1, PreferUtil.getIntValue(app, "cur_level", 0));
		assertEquals(LevelActivity.class.getName(),
				shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void lockedPageOpensNothing() {
		SceneListActivity act = Robolectric.buildActivity(SceneListActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ScrollLayout scroll = act.findViewById(R.id.scrollLayout);
		// Jumps without touch; the check below finds the offset equal to page 2's left edge less
		// page 0's.
		scroll.scrollToScreen(2);
		assertEquals(scroll.getChildAt(2).getLeft() - scroll.getChildAt(0).getLeft(), scroll.getScrollX());
		assertEquals(R.drawable.btn_scene_locked2, resOf(scroll.getChildAt(2)));
		// performClick returns false when no click listener ran, so the locked page has none
		// attached.
		assertFalse(scroll.getChildAt(2).performClick());
		assertNull(shadowOf(act).getNextStartedActivity());
	}
}

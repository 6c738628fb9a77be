// Stand-in for the device's GL thread: no surface is ever created here, so this hands libGDX's
// renderer a GL that answers nothing, reports the surface as created and sized, and then draws
// one frame at a time, with real time passing between frames and the main looper run after
// each, as the device's threads would. Touches reach the game as MotionEvents on the GL view.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class GLThread {
	private static final long FRAME_MILLIS = 20;

	private final GLSurfaceView.Renderer renderer;
	private final View view;
	private final GL10 gl = Nothing.of(GL10.class, GL11.class);
	private final int iHeight;

	public GLThread(AndroidApplication app) {
		AndroidGraphics graphics = (AndroidGraphics) app.getGraphics();
		renderer = graphics;
		view = graphics.getView();
		DisplayMetrics dm = new DisplayMetrics();
		app.getWindowManager().getDefaultDisplay().getMetrics(dm);
		iHeight = dm.heightPixels;
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, dm.widthPixels, dm.heightPixels);
	}

	public void frame() {
		// Robolectric's clock, which delayed messages follow, and the real one, which libGDX's frame
		// time follows, each move on by a frame.
		SystemClock.sleep(FRAME_MILLIS);
		try {
			Thread.sleep(FRAME_MILLIS);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		renderer.onDrawFrame(gl);
		shadowOf(Looper.getMainLooper()).idle();
	}

	public void frames(int count) {
		for (int i = 0; i < count; i++) {
			frame();
		}
	}

	/** Draws frames until the condition holds, for at most a minute of frames. */
	public void until(BooleanSupplier condition) {
		for (int i = 0; i < 1500; i++) {
			frame();
			if (condition.getAsBoolean()) {
				return;
			}
		}
		throw new AssertionError("condition not met in time");
	}

	/** A finger down at stage point (x, y), y counted from the bottom as libGDX's stages do. */
	public void down(float x, float y) {
		send(MotionEvent.ACTION_DOWN, x, y);
	}

	public void up(float x, float y) {
		send(MotionEvent.ACTION_UP, x, y);
	}

	/** A tap: down, a frame, up, a frame. */
	public void tap(float x, float y) {
		down(x, y);
		frame();
		up(x, y);
		frame();
	}

	private void send(int action, float x, float y) {
		long lNow = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(lNow, lNow, action, x, iHeight - y, 0));
	}
}

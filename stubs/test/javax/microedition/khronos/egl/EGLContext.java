// Stand-in for the device's EGL entry point: Robolectric loads javax.* from the class path
// unchanged, where the platform's EGLContext would reach native EGL. Its EGL answers nothing.
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

import device.Nothing;

public abstract class EGLContext {
	private static final EGL EGL_INSTANCE = Nothing.of(EGL10.class);

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();
}

// Stand-in for libGDX's native library loading: under Robolectric the natives libGDX calls are
// the Java shadows beside this file, so there is nothing to load.
package device;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.badlogic.gdx.utils.GdxNativesLoader")
public class ShadowGdxNativesLoader {
	@Implementation
	protected static void load() {
	}
}

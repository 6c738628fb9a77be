// Stand-in for how the device hands a registered receiver its context: Android passes the context
// that registered it (an Activity registering its own receiver gets itself back), where
// Robolectric passes the Activity's base ContextImpl. This passes the outer context, as the
// device does.
package device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.util.ReflectionHelpers;

@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ShadowReceiverContext extends ShadowContextImpl {
	private static final Map<BroadcastReceiver, BroadcastReceiver> mapForward = new WeakHashMap<>();

	@RealObject
	private Context realContext;

	@Implementation
	protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		Context outer = ReflectionHelpers.callInstanceMethod(realContext, "getOuterContext");
		BroadcastReceiver forward = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				receiver.onReceive(outer, intent);
			}
		};
		mapForward.put(receiver, forward);
		return super.registerReceiver(forward, filter);
	}

	@Implementation
	protected void unregisterReceiver(BroadcastReceiver receiver) {
		BroadcastReceiver forward = mapForward.remove(receiver);
		super.unregisterReceiver(forward == null ? receiver : forward);
	}
}

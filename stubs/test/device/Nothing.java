// Stand-in for the device's EGL and GL drivers: an implementation of the given interfaces whose
// every call does nothing and answers 0, false or null.
package device;

import java.lang.reflect.Proxy;

public class Nothing {
	@SuppressWarnings("unchecked")
	public static <T> T of(Class<T> type, Class<?>... more) {
		Class<?>[] arrType = new Class<?>[more.length + 1];
		arrType[0] = type;
		System.arraycopy(more, 0, arrType, 1, more.length);
		return (T) Proxy.newProxyInstance(type.getClassLoader(), arrType, (proxy, method, args) -> {
			Class<?> cReturn = method.getReturnType();
			if (method.getName().equals("equals")) {
				return proxy == args[0];
			} else if (method.getName().equals("hashCode")) {
				return System.identityHashCode(proxy);
			} else if (cReturn == boolean.class) {
				return false;
			} else if (cReturn == void.class || !cReturn.isPrimitive()) {
				return null;
			}
			return cReturn == float.class ? 0f : cReturn == long.class ? 0L : cReturn == double.class ? 0d : 0;
		});
	}
}

/*
 * Calls public no-argument methods by name through reflection, either singly or as a chain, and
 * tests whether a method exists. Reflection failures come back wrapped in RuntimeException, and a
 * null target gives null or false.
 */
package ca.ralvivio.util1;

import java.lang.reflect.Method;

public final class MethodUtil {

	public static Object invoke(Object o, String method) throws RuntimeException {
		if (o != null) {
			try {
				final Method m = o.getClass().getMethod(method);
				return m.invoke(o);
			} catch (final Exception e) {
				throw new RuntimeException(e);
			}
		}
		return null;
	}

	public static Object invoke(Object o, String... methods) throws RuntimeException {
		if (o != null) {
			try {
				Object result = o;
				int i = 0;
				// Stops early once a call returns null, and the chain then yields null.
				while (result != null && i < methods.length) {
					Class<?> c = result.getClass();
					final Method m = c.getMethod(methods[i]);
					result = m.invoke(result);
					++i;
				}
				return result;
			} catch (final Exception e) {
				throw new RuntimeException(e);
			}
		}
		return null;
	}

	
	public static Object invoke2(Object o, String methods) throws RuntimeException {
		// Turns "getA().getB()" into "getA()getB()" and splits it on "()", giving getA and getB;
		// split drops the trailing empty string.
		String[] names = methods.replace(".", "").split("\\(\\)");
		return invoke(o, names);
	}

	public static boolean hasMethod(Object o, String method, Class<?>... parameterTypes) throws RuntimeException {
		if (o != null && method != null) {
			try {
				Class<?> c = o.getClass();
				c.getMethod(method, parameterTypes);
				return true;
			} catch(NoSuchMethodException e) {
				return false;
			} catch (final Exception e) {
				throw new RuntimeException(e);
			}
		} else {
			return false;
		}
	}
}

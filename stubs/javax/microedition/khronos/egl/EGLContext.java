package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for the phone's EGL, ahead of android-all's, whose EGLImpl needs native code: every call
 * does nothing and succeeds, and eglChooseConfig reports one config.
 */
public abstract class EGLContext {
	private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(),
			new Class<?>[] {EGL10.class}, (proxy, method, args) -> {
				// Only the config count is set; the configs array stays unfilled, unlike a real
				// EGL.
				if (method.getName().equals("eglChooseConfig")) ((int[]) args[4])[0] = 1;
				return method.getReturnType() == boolean.class ? true : null;
			});

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();
}

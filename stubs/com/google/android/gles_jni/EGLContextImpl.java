package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/** Stand-in for android-all's EGLContextImpl, whose GL needs native code; EGL10 makes one for EGL_NO_CONTEXT. */
public class EGLContextImpl extends EGLContext {
	public EGLContextImpl(long context) {
	}

	@Override
	public GL getGL() {
		// Null here; Android's returns the GL bound to the context.
		return null;
	}
}

package dev.brinotra.flappygame;

import android.opengl.GLES20;

import java.nio.IntBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/** Stand-in for the phone's renderer: shaders compile and link, and the driver names its version. */
@Implements(GLES20.class)
public class ShadowGL extends ShadowGLES20 {
	/**
	 * Any pname gets 1 here, where GLES20 answers per pname.
	 */
	@Implementation
	protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
		params.put(0, 1);
	}

	@Implementation
	protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
		params.put(0, pname == GLES20.GL_LINK_STATUS ? 1 : 0);
	}

	@Implementation
	protected static String glGetString(int name) {
		return "OpenGL ES 2.0";
	}
}

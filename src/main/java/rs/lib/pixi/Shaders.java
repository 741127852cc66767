/*
 * Compiles one GLES 2 shader source of the given type on the current GL thread and logs the info
 * log when it fails.
 */
package rs.lib.pixi;

import android.opengl.GLES20;

import rs.lib.D;

public class Shaders {

	/**
	 * Returns the shader id, or 0 when it does not compile.
	 */
	public static int compileShader(String source, int type) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		// A zero status means failure; the shader object is deleted before returning 0, so none is
		// left behind.
		if (status[0] == 0) {
			D.severe("Shaders.compileShader() failed, type=" + type + ", log=" + GLES20.glGetShaderInfoLog(shader));
			GLES20.glDeleteShader(shader);
			return 0;
		}
		return shader;
	}
}

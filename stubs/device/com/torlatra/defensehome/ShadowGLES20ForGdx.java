package com.torlatra.defensehome;

import android.opengl.GLES20;

import java.nio.IntBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * Device stand-in (a renderer's part, compiled with the tests): Robolectric makes GLES20's natives
 * no-ops; libGDX needs a few answers that are not 0 or null.
 */
@Implements(GLES20.class)
public class ShadowGLES20ForGdx extends ShadowGLES20 {
    @Implementation
    protected static String glGetString(int name) {
        return name == GLES20.GL_VERSION ? "OpenGL ES 2.0" : ""; // GL_EXTENSIONS etc.: libGDX fails on null
    }

    @Implementation // libGDX passes IntBuffers; ShadowGLES20 only covers the int[] overloads
    protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        params.put(params.position(), 1); // GL_COMPILE_STATUS = GL_TRUE
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_LINK_STATUS ? 1 : 0); // no active uniforms or attributes
    }
}

package com.google.android.gles_jni;

/**
 * Device stand-in (a renderer's part, compiled with the tests): the real one creates GLImpl
 * (native static init) when EGL10's constants are initialized.
 */
public class EGLContextImpl extends javax.microedition.khronos.egl.EGLContext {
    long mEGLContext;

    public EGLContextImpl(long ctx) {
        mEGLContext = ctx;
    }

    @Override
    public javax.microedition.khronos.opengles.GL getGL() {
        return null;
    }
}

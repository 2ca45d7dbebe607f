package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

/**
 * Device stand-in (a renderer's part, compiled with the tests), found before android-all on the
 * test class path. Robolectric does not instrument javax.*, so the real class's static init (new
 * EGLImpl(), native) fails and no shadow can reach it. Hands out an EGL10 that "finds" one config,
 * which is all libGDX's AndroidGraphics.checkGL20() asks.
 */
public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(),
            new Class<?>[] {EGL10.class}, (proxy, m, a) -> {
                if (m.getName().equals("eglChooseConfig") && a[4] != null) ((int[]) a[4])[0] = 1;
                Class<?> r = m.getReturnType();
                return r == boolean.class ? Boolean.TRUE : r == int.class ? (Object) 0x3000 /* EGL_SUCCESS */ : null;
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract javax.microedition.khronos.opengles.GL getGL();
}

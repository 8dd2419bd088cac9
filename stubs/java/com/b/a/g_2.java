/* Stand-in for the image loading library Glide under its shrunk names (stubs/, see README). */
package com.b.a;

import android.app.Activity;
import android.content.Context;

/**
 * The loader's entry point. This stand-in registers no transcoders or decoders: request managers
 * load a file path straight into an ImageView.
 */
public class g_2 {

    private static g_2 glide;

    private static synchronized g_2 get() {
        if (null == glide) {
            glide = new g_2();
        }
        return glide;
    }

    public static j_2 a(Activity activity) {
        return b(activity);
    }

    public static j_2 b(Context context) {
        return new j_2(context, get());
    }

    /** The transcoder registered for the two classes: none in this stand-in. */
    public <Z, R> com.b.a.d.d.f.c<Z, R> a(Class<Z> resourceClass, Class<R> transcodeClass) {
        return null;
    }

    /** The decoder registered for the two classes: none in this stand-in. */
    public <T, Z> com.b.a.g.b b(Class<T> dataClass, Class<Z> resourceClass) {
        return null;
    }
}

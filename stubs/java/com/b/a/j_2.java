/* Stand-in for the image loading library Glide under its shrunk names (stubs/, see README). */
package com.b.a;

import android.content.Context;

/**
 * Request manager: starts a request for a model.
 */
public class j_2 {

    private final Context context;
    private final g_2 glide;
    private final c options = new c();

    j_2(Context context, g_2 glide) {
        this.context = context;
        this.glide = glide;
    }

    public d_2<String> a(String path) {
        d_2<String> request = new d_2<>(String.class, null, null, context, glide, null, null, options);
        request.model = path;
        return request;
    }

    /**
     * Applies default options to a new request; this stand-in has none, so the request is kept.
     */
    public static class c {
        public <A> A a(A builder) {
            return builder;
        }
    }
}

/* Stand-in for the image loading library Glide under its shrunk names (stubs/, see README). */
package com.b.a.g;

import com.b.a.d.c.f;
import com.b.a.d.d.f.c;

/** A request's load provider: its loaders, transcoder and decoder. */
public class e<A, T, Z, R> {
    public e(f<A> modelLoaders, c<Z, R> transcoder, b sourceDecoder) {
    }
}

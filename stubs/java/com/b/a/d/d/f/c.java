/* Stand-in for the image loading library Glide under its shrunk names (stubs/, see README). */
package com.b.a.d.d.f;

/** Type of a transcoder; the stand-in needs no members. */
public interface c<Z, R> {
}

/* Stand-in for the image loading library Glide under its shrunk names (stubs/, see README). */
package com.b.a.d.c;

/** Type of a model loader; the stand-in needs no members. */
public interface l<T, Y> {
}

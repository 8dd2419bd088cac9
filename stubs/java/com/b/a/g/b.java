/* Stand-in for the image loading library Glide under its shrunk names (stubs/, see README). */
package com.b.a.g;

/** Type of a decoder; the stand-in needs no members. */
public interface b {
}

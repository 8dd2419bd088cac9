/* Stand-in for the image loading library Glide under its shrunk names (stubs/, see README). */
package com.b.a.d.d.b;

/** Type of a decoded drawable; the stand-in needs no members. */
public class b {
}

/* Stand-in for the image loading library Glide under its shrunk names (stubs/, see README). */
package com.b.a.d.d.e;

/** Type of a decoded animation; the stand-in needs no members. */
public class a_2 {
}

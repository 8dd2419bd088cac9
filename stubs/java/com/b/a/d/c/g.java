/* Stand-in for the image loading library Glide under its shrunk names (stubs/, see README). */
package com.b.a.d.c;

/** Type of a source of image data; the stand-in needs no members. */
public class g {
}

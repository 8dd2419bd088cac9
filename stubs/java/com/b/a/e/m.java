/* Stand-in for the image loading library Glide under its shrunk names (stubs/, see README). */
package com.b.a.e;

/** Type of a request tracker; the stand-in needs no members. */
public class m {
}

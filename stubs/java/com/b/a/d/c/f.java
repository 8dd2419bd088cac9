/* Stand-in for the image loading library Glide under its shrunk names (stubs/, see README). */
package com.b.a.d.c;

import android.os.ParcelFileDescriptor;

import java.io.InputStream;

/** Holds the two model loaders of a request. */
public class f<A> {
    public f(l<A, InputStream> streamModelLoader, l<A, ParcelFileDescriptor> fileDescriptorModelLoader) {
    }
}

/* Stand-in for the image loading library Glide under its shrunk names (stubs/, see README). */
package com.b.a;

import android.os.ParcelFileDescriptor;

import com.b.a.d.c.l;

import java.io.InputStream;

/**
 * A request that loads its model as a bitmap: the same model as the request it came from.
 */
public class b_2<ModelType> extends c_2<ModelType> {

    b_2(c_2<ModelType> other, l<ModelType, InputStream> streamModelLoader,
        l<ModelType, ParcelFileDescriptor> fileDescriptorModelLoader, j_2.c options) {
        super(null, null, null, null, null, null);
        model = other.model;
    }
}

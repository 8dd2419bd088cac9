package com.b.a;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import com.b.a.d.c.f;
import com.b.a.d.c.l;
import com.b.a.d.d.b.b;
import com.b.a.d.d.f.c;
import com.b.a.e.g;
import com.b.a.e.m;
import com.b.a.g.e;

import java.io.InputStream;

public class d_2<ModelType> extends com.b.a.c_2<ModelType> {

    private final l<ModelType, InputStream> g;
    private final l<ModelType, ParcelFileDescriptor> h;
    private final j_2.c i;

    @SuppressWarnings("unchecked")
    d_2(Class<ModelType> modelClass, l<ModelType, InputStream> streamModelLoader,
        l<ModelType, ParcelFileDescriptor> fileDescriptorModelLoader, Context context,
        g_2 glide, m requestTracker, g lifecycle, j_2.c transformer) {
        // Passes resource class a_2 and transcode class b with a null transcoder, so a(...) takes
        // the transcoder from glide.a.
        super(context, modelClass,
            a(glide, streamModelLoader, fileDescriptorModelLoader, com.b.a.d.d.e.a_2.class,
                b.class, null), glide, requestTracker, lifecycle);
        // The loaders and transformer are kept so that j() can hand them to the new b_2.
        this.g = streamModelLoader;
        this.h = fileDescriptorModelLoader;
        this.i = transformer;
    }

    /**
     * Returns null when neither a stream loader nor a file descriptor loader is given.
     */
    @SuppressWarnings("unchecked")
    private static <A, Z, R> e<A, com.b.a.d.c.g, Z, R> a(g_2 glide, l<A, InputStream> streamModelLoader,
        l<A, ParcelFileDescriptor> fileDescriptorModelLoader, Class<Z> resourceClass, Class<R> transcodeClass,
        c<Z, R> transcoder) {
        if (streamModelLoader == null && fileDescriptorModelLoader == null) {
            return null;
        }

        // A transcoder given by the caller is kept; only a null one is replaced.
        if (transcoder == null) {
            transcoder = glide.a(resourceClass, transcodeClass);
        }
        com.b.a.g.b sourceDecoder = glide.b(com.b.a.d.c.g.class, resourceClass);
        f loadProvider = new f<>(streamModelLoader, fileDescriptorModelLoader);
        return new e<A, com.b.a.d.c.g, Z, R>(loadProvider, transcoder, sourceDecoder);
    }

    @SuppressWarnings("unchecked")
    public b_2<ModelType> j() {
        // The new b_2 shares this request's loaders and transformer and is returned through i.a.
        return i.a(new b_2<ModelType>(this, g, h, i));
    }
}

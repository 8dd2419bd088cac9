/* Stand-in for the image loading library Glide under its shrunk names (stubs/, see README). */
package com.b.a;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.b.a.e.g;
import com.b.a.e.m;
import com.b.a.g.e;

/**
 * A request for one model (a file path). Options return the request unchanged; a(ImageView)
 * decodes the file into the view.
 */
public class c_2<ModelType> {

    ModelType model;

    c_2(Context context, Class<ModelType> modelClass, e<ModelType, ?, ?, ?> loadProvider, g_2 glide,
        m requestTracker, g lifecycle) {
    }

    public c_2<ModelType> a() {
        return this;
    }

    public c_2<ModelType> c() {
        return this;
    }

    public c_2<ModelType> d() {
        return this;
    }

    public void a(ImageView view) {
        view.setImageBitmap(BitmapFactory.decodeFile(String.valueOf(model)));
    }
}

/* Stand-in for the GPUImage renderer library under its shrunk names (stubs/, see README): it keeps what is set and draws nothing. */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/** Lookup (colour table) filter: the table image and how strongly it applies. */
public class g extends d {

    public float intensity = 1f;
    public Bitmap image;

    public void a(float intensity) {
        this.intensity = intensity;
    }

    public void a(Bitmap image) {
        this.image = image;
    }
}

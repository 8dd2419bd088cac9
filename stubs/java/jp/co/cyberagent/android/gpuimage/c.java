/* Stand-in for the GPUImage renderer library under its shrunk names (stubs/, see README): it keeps what is set and draws nothing. */
package jp.co.cyberagent.android.gpuimage;

/** Contrast filter. */
public class c extends d {

    public float contrast = 1f;

    public void a(float contrast) {
        this.contrast = contrast;
    }
}

/* Stand-in for the GPUImage renderer library under its shrunk names (stubs/, see README): it keeps what is set and draws nothing. */
package jp.co.cyberagent.android.gpuimage;

/** Sharpen filter. */
public class j extends d {

    public float sharpness = 0f;

    public void a(float sharpness) {
        this.sharpness = sharpness;
    }
}

/* Stand-in for the GPUImage renderer library under its shrunk names (stubs/, see README): it keeps what is set and draws nothing. */
package jp.co.cyberagent.android.gpuimage;

/** Saturation filter. */
public class i extends d {

    public float saturation = 1f;

    public void a(float saturation) {
        this.saturation = saturation;
    }
}

/* Stand-in for the GPUImage renderer library under its shrunk names (stubs/, see README): it keeps what is set and draws nothing. */
package jp.co.cyberagent.android.gpuimage;

/** Brightness filter. */
public class b_2 extends d {

    public float brightness = 0f;

    public void a(float brightness) {
        this.brightness = brightness;
    }
}

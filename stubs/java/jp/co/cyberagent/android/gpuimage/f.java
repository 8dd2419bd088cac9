/* Stand-in for the GPUImage renderer library under its shrunk names (stubs/, see README): it keeps what is set and draws nothing. */
package jp.co.cyberagent.android.gpuimage;

/** Highlight and shadow filter. */
public class f extends d {

    public float highlights = 1f;
    public float shadows = 0f;

    public void a(float highlights) {
        this.highlights = highlights;
    }

    public void b(float shadows) {
        this.shadows = shadows;
    }
}

/* Stand-in for the GPUImage renderer library under its shrunk names (stubs/, see README): it keeps what is set and draws nothing. */
package jp.co.cyberagent.android.gpuimage;

/**
 * A filter: initialised, destroyed and told its output size.
 */
public class d {

    public boolean initialized;
    private int outputWidth;
    private int outputHeight;

    /** Initialises the filter. */
    public void c() {
        initialized = true;
    }

    /** Destroys the filter. */
    public void d() {
        initialized = false;
    }

    public void a(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public int i() {
        return outputWidth;
    }

    public int j() {
        return outputHeight;
    }
}

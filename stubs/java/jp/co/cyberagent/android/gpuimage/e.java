/* Stand-in for the GPUImage renderer library under its shrunk names (stubs/, see README): it keeps what is set and draws nothing. */
package jp.co.cyberagent.android.gpuimage;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of filters applied in list order.
 */
public class e extends d {

    private final List<d> filters = new ArrayList<>();

    public void a(d filter) {
        filters.add(filter);
    }

    /** Puts the filter at the index, in place of the one there. */
    public void a(int index, d filter) {
        if (index < filters.size()) {
            filters.set(index, filter);
        } else {
            filters.add(filter);
        }
    }

    /** The group's own list, which callers edit in place. */
    public List<d> l() {
        return filters;
    }

    /** Updates the group after its list was edited: every filter takes the group's state. */
    public void n() {
        for (d filter : filters) {
            if (initialized) {
                filter.c();
            }
            filter.a(i(), j());
        }
    }

    @Override
    public void c() {
        super.c();
        n();
    }

    @Override
    public void d() {
        super.d();
        for (d filter : filters) {
            filter.d();
        }
    }

    @Override
    public void a(int width, int height) {
        super.a(width, height);
        n();
    }
}

package com.dorronia.feelm.natura;

import com.dorronia.gryffindor.feelm.natura.R;

public final class StyleableIds {

    public static final class Styleable {
        /**
         * ratioHeight at index 0 and ratioWidth at index 1, as res/values/attrs.xml declares them.
         */
        public static final int[] FixedAspectRatioFrameLayout = R.styleable.FixedAspectRatioFrameLayout;
    }
}

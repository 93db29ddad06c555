/*
 * Wraps the BlendModeColorFilter constructor, which needs API level 29 or later, taking a packed
 * color int and a blend mode.
 */
package com.priravik.priravik.feature.profile;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;

public final class ColorFilterFactory {

    public static BlendModeColorFilter createColorFilter(int color, BlendMode mode) {
        return new BlendModeColorFilter(color, mode);
    }

}

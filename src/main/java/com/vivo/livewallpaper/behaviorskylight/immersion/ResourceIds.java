package com.vivo.livewallpaper.behaviorskylight.immersion;

import com.vivo.livewallpaper.R;

/**
 * @ClassName ResourceIds.java
 * @Description 资源 id 数组
 */
public class ResourceIds {
    /**
     * Fourteen walk backgrounds in order, so index 0 is background_01 and index 13 is
     * background_14. Keep this numbering when adding entries.
     */
    public static final int[] backgroundIds = new int[] {
            R.drawable.skylight_immersion_walk_background_01, R.drawable.skylight_immersion_walk_background_02,
            R.drawable.skylight_immersion_walk_background_03, R.drawable.skylight_immersion_walk_background_04,
            R.drawable.skylight_immersion_walk_background_05, R.drawable.skylight_immersion_walk_background_06,
            R.drawable.skylight_immersion_walk_background_07, R.drawable.skylight_immersion_walk_background_08,
            R.drawable.skylight_immersion_walk_background_09, R.drawable.skylight_immersion_walk_background_10,
            R.drawable.skylight_immersion_walk_background_11, R.drawable.skylight_immersion_walk_background_12,
            R.drawable.skylight_immersion_walk_background_13, R.drawable.skylight_immersion_walk_background_14
    };
    /**
     * The light window's four tab titles, one string per page: styles 1 to 3, with the "more"
     * string always as the last element.
     */
    public static final int[] pairStyleIds = new int[] {
            R.string.skylight_immersion_pair_style_1, R.string.skylight_immersion_pair_style_2,
            R.string.skylight_immersion_pair_style_3, R.string.skylight_immersion_pair_style_more
    };

    /**
     * Reuses the first two strings of pairStyleIds, so both arrays point at the same resources.
     */
    public static final int[] pairWalkIds = new int[] {
            R.string.skylight_immersion_pair_style_1, R.string.skylight_immersion_pair_style_2,
    };
}

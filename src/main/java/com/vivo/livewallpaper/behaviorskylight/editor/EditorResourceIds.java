/*
 * Constant tables for the editor: string resource ids for tool labels and hints, a set of config
 * values, and message codes.
 */
package com.vivo.livewallpaper.behaviorskylight.editor;

import com.vivo.livewallpaper.behaviorskylight.R;

public class EditorResourceIds {
    public static final int[] toolLabelIds = {R.string.style, R.string.happy_birthday, R.string.behavior_editor_compass};
    public static final int[] configValues = {1, 0, 100};
    public static final int[] hintResIds = {R.string.behavior_accompany, R.string.behavior_not_match};

    /**
     * 100 and 101 are the codes ServerMessenger handles as style download and click event.
     */
    public static final int[] messageCodes = {100, 101};
}

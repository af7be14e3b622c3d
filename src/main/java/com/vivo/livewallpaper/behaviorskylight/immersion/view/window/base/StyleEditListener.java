/*
 * Declares callbacks for style editing: a chosen style, a changed editor item with two indexes,
 * and a list of editor items loaded for an int type.
 */
package com.vivo.livewallpaper.behaviorskylight.immersion.view.window.base;

import com.vivo.livewallpaper.behaviorskylight.beans.StylesBean;
import com.vivo.livewallpaper.behaviorskylight.editor.data.items.EditorItem;

import java.util.ArrayList;

public interface StyleEditListener {
    void onStyleSelected(StylesBean.StyleLocalBean styleLocalBean);

    void onItemChanged(EditorItem editorItem, int index1, int index2);

    void onItemsLoaded(int type, ArrayList<EditorItem> editorItemList);
}

/*
 * Describes the editor's style tool tree: one behavior with a name, type and supported version,
 * holding a list of StyleTypeBean tabs. Each tab holds the EditorItem entries of one style type.
 * EditorItemUtils.createEditorResItems builds the tree with behavior type 5, the name "light",
 * version 1000 and one tab per configured tool label, and each tab starts with an empty list.
 */
package com.vivo.livewallpaper.behaviorskylight.editor.data.items;

import java.util.List;

/**
 * 风格管理各工具结构对象
 */
public class EditorResItems {

    private String behaviorName;
    private int behaviorType;
    /**
     * This list is the only value with a getter; the name, type and version can be seen only
     * through toString.
     */
    private List<StyleTypeBean> styleTypes;
    private int supportVersion; // 支持的版本号

    public List<StyleTypeBean> getStyleTypes() {
        return styleTypes;
    }

    public void setBehaviorType(int behaviorType) {
        this.behaviorType = behaviorType;
    }
    public void setBehaviorName(String behaviorName) {
        this.behaviorName = behaviorName;
    }
    public void setStyleTypes(List<StyleTypeBean> styleTypes) {
        this.styleTypes = styleTypes;
    }
    public void setSupportVersion(int supportVersion) {
        this.supportVersion = supportVersion;
    }

    @Override
    public String toString() {
        return "EditorResItems: { behaviorType=" + behaviorType + ", behaviorName=" + behaviorName + ", supportVersion=" + supportVersion + ", styleTypes=" + styleTypes + "}";
    }

    /**
     * 每个风格工具中列表的结构
     */
    public static class StyleTypeBean {

        private int styleType; // 风格类型，也是每个Tab表的类型，一个类型下代表一组风格的集合
        private String styleTypeName;
        /**
         * The list is returned as is, so callers add or remove EditorItem entries in place;
         * createStyleTypeBean starts it as an empty ArrayList.
         */
        private List<EditorItem> styleList;

        public List<EditorItem> getStyleList() {
            return styleList;
        }

        public int getStyleType() {
            return styleType;
        }

        public void setStyleType(int styleType) {
            this.styleType = styleType;
        }

        public void setStyleTypeName(String styleTypeName) {
            this.styleTypeName = styleTypeName;
        }

        public void setStyleList(List<EditorItem> styleList) {
            this.styleList = styleList;
        }

        @Override
        public String toString() {
            // Nests each EditorItem's toString, so one log line can grow large for a long style
            // list.
            return "StyleTypeBean:{ styleType=" + styleType + ", styleTypeName=" + styleTypeName + ", styleList=" + styleList + "}";
        }

    }
}

/*
 * Holds the display and apply state of one style in the editor: its id, edition, download state,
 * progress, style path, model path, two thumbnail paths, and whether it is the applied or the
 * clicked entry. EditorItemUtils.createEditorItem and updateItemInfo fill it either from a ResItem
 * or from built-in assets. EditorResItems.StyleTypeBean groups these items by style type. Because
 * it is Serializable, every field takes part in Java serialization.
 */
package com.vivo.livewallpaper.behaviorskylight.editor.data.items;

import java.io.Serializable;

/**
 * 氛围项目，包括本地资源和在线资源
 */
public class EditorItem implements Serializable {

    private int edition;
    private boolean isCurrentApply = false; // 是否是当前应用的氛围
    private boolean isCurrentClick = false; // 是否是当前点击的氛围
    /**
     * Set by EditorItemUtils.getItemModelPath: the literal "assets" for built-in styles, the
     * downloaded model.ab path once a download is done, and "online" otherwise.
     */
    private String modelPath;
    private int styleId;
    private String stylePath;
    private String thumb2Path;
    private String thumbPath;
    /**
     * Holds one of EditorItemUtils' DOWNLOAD_STATE codes (100 to 104) rather than the raw ResItem
     * state; updateItemInfo performs the mapping.
     */
    private int downloadState; // 下载状态
    private int progress; // 下载进度
    /**
     * When true, the path helpers resolve everything under the assets folder and ignore any
     * ResItem download state.
     */
    private boolean systemRes; // 是否是系统资源，系统资源对应本地资源，第三方资源对应在线资源

    public int getDownloadState() {
        return downloadState;
    }

    public int getEdition() {
        return edition;
    }

    public String getModelPath() {
        return modelPath;
    }

    public int getProgress() {
        return progress;
    }

    public int getStyleId() {
        return styleId;
    }

    public String getStylePath() {
        return stylePath;
    }

    public String getThumb2Path() {
        return thumb2Path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public boolean isCurrentApply() {
        return isCurrentApply;
    }

    public boolean isCurrentClick() {
        return isCurrentClick;
    }

    public boolean isSystemRes() {
        return systemRes;
    }

    public void setCurrentApply(boolean currentApply) {
        isCurrentApply = currentApply;
    }

    public void setCurrentClick(boolean currentClick) {
        isCurrentClick = currentClick;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public void setEdition(int edition) {
        this.edition = edition;
    }

    public void setModelPath(String modelPath) {
        this.modelPath = modelPath;

    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    public void setStylePath(String stylePath) {
        this.stylePath = stylePath;
    }

    public void setSystemRes(boolean systemRes) {
        this.systemRes = systemRes;
    }

    public void setThumb2Path(String thumb2Path) {
        this.thumb2Path = thumb2Path;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    @Override
    public String toString() {
        // Lists every field except isCurrentClick, so log output does not show the clicked flag.
        return "EditorItem: { styleId=" + styleId + ", systemRes=" + systemRes + ", downloadState=" + downloadState + ", progress=" + progress  + ", edition=" + edition  + ", thumbPath=" + thumbPath  + ", thumb2Path=" + thumb2Path  + ", modelPath=" + modelPath  + ", stylePath=" + stylePath + ", isCurrentApply =" + isCurrentApply + "}";
    }
}

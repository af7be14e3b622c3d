/*
 * Describes one local or downloadable resource as Gson reads it from a resource list response and
 * writes it back. Gson fills the private fields by name, so renaming a field changes its JSON key.
 * The getters and setters copy values as they are, and getResType and setResType are mapped onto
 * the category field. EditorItemUtils reads the download state, status code, file path, thumb
 * path, edition and progress to build an EditorItem. Equality depends only on the type and the
 * resource id.
 */
package com.vivo.livewallpaper.behaviorskylight.editor.data.beans;

import android.text.TextUtils;

import com.google.gson.annotations.JsonAdapter;
import com.vivo.livewallpaper.behaviorskylight.editor.data.utils.GsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 资源项目
 */
public class ResItem implements Serializable {

    /**
     * A fixed serialVersionUID means Java serialization compares against 1 instead of a value
     * computed from the class shape, so compatible field changes keep older streams loadable.
     */
    private static final long serialVersionUID = 1L;

    private String name = "";

    /**
     * Exposed as the resource type through getResType and setResType; it stays -1 until set, and
     * equals compares it directly.
     */
    private int category = -1; // 资源项的类型

    private String resId = "";
    private String packageId = "";
    private String thumbPath = "";            // 本地或网络图片路径
    private String thumbFirstFrame;
    private HashMap<String, String> previewFirstFrameMap;

    private int edition = 0;

    private String author = "";

    private String downloadUrl = "";  // 网络URL地址

    private ArrayList<String> previewList = null;

    /**
     * EditorItemUtils appends "content/model.ab" and "thumb/thumb_0.png" straight onto this value,
     * so a downloaded path is expected to end with a separator.
     */
    private String filePath = "";      // 本地路径

    private int progress = 0;

    /**
     * Defaults to 1, which EditorItemUtils.getDownloadState maps to DOWNLOAD_STATE_UN; 2 or 9
     * count as in progress, and any other value counts as done.
     */
    private int downloadState = 1;

    /**
     * Read only when downloadState is 2 or 9: 192 maps to downloading, 193 (the default) maps to
     * paused, and any other code maps to downloading again.
     */
    private int downloadingStatusCode = 193;

    private int authorId = 0;

    /**
     * RawStringJsonAdapter reads and writes this field as raw JSON. An object in the input is
     * stored as its JSON text, and the text is written back unquoted, so it must hold valid JSON
     * when serialized.
     */
    @JsonAdapter(value = GsonUtil.RawStringJsonAdapter.class)
    private String extra = null;

    private String fileSize = "";

    private boolean hasNewEdition = false;

    private long shelfTime = 0;

    /**
     * 判断resType和resId是否相等，如果都相等则resItem是相等的
     */
    @Override
    public boolean equals(Object anObject) {
        // Two items match only when their category is equal and both resId strings are equal and
        // non-empty. An empty resId never matches, and other fields such as edition or filePath
        // are ignored.
        if (anObject instanceof ResItem) {
            ResItem anotherItem = (ResItem) anObject;
            if (anotherItem.getResType() == getResType()
                    && !TextUtils.isEmpty(resId)
                    && TextUtils.equals(resId, anotherItem.getResId())) {
                return true;
            }
        }
        return false;
    }

    public String getAuthor() {
        return author;
    }

    public int getAuthorId() {
        return authorId;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getDownloadingStatusCode() {
        return downloadingStatusCode;
    }

    public int getEdition() {
        return edition;
    }

    public String getExtra() {
        return extra;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getName() {
        return name;
    }

    public String getPackageId() {
        return packageId;
    }

    public HashMap<String, String> getPreviewFirstFrameMap() {
        return previewFirstFrameMap;
    }

    public ArrayList<String> getPreviewList() {
        return previewList;
    }

    public int getProgress() {
        return progress;
    }

    public String getResId() {
        return resId;
    }

    public int getResType() {
        return category;
    }

    public long getShelfTime() {
        return shelfTime;
    }

    public String getThumbFirstFrame() {
        return thumbFirstFrame;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public boolean isHasNewEdition() {
        return hasNewEdition;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public void setDownloadUrl(String url) {
        this.downloadUrl = url;
    }

    public void setDownloadingStatusCode(int downloadingStatusCode) {
        this.downloadingStatusCode = downloadingStatusCode;
    }

    public void setEdition(int edition) {
        this.edition = edition;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setHasNewEdition(boolean hasNewEdition) {
        this.hasNewEdition = hasNewEdition;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPreviewFirstFrameMap(HashMap<String, String> previewFirstFrameMap) {
        this.previewFirstFrameMap = previewFirstFrameMap;
    }

    public void setPreviewList(ArrayList<String> previewList) {
        this.previewList = previewList;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setResType(int resType) {
        this.category = resType;
    }

    public void setShelfTime(long shelfTime) {
        this.shelfTime = shelfTime;
    }

    public void setThumbFirstFrame(String thumbFirstFrame) {
        this.thumbFirstFrame = thumbFirstFrame;
    }

    public void setThumbPath(String path) {
        this.thumbPath = path;
    }
}

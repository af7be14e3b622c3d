/*
 * Wraps one page of a resource list response: the item list, a paging flag, a status code and a
 * message. Gson matches each field to the JSON key with the same name. The accessors copy values
 * without checks, and the list stays null when its key is absent.
 */
package com.vivo.livewallpaper.behaviorskylight.editor.data.beans;

import java.util.ArrayList;

/**
 * 资源列表接口返回消息的总实体bean
 */
public class ResourceListVo {

    int hasNext; // 是否有下一页
    String msg;
    ArrayList<ResItem> resourceCenterList;
    int stat; // 表示查询列表状态

    public int getHasNext() {
        return hasNext;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<ResItem> getResourceCenterList() {
        return resourceCenterList;
    }

    public int getStat() {
        return stat;
    }

    public void setHasNext(int hasNext) {
        this.hasNext = hasNext;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResourceCenterList(ArrayList<ResItem> resourceCenterList) {
        this.resourceCenterList = resourceCenterList;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }
}

/*
 * Gson-filled answer of the new-features request; its function list and type id feed
 * FeaturesDialog.
 */
package com.vivo.tipssdk.data.bean;

import java.util.List;

/**
 * The app's new features as the tips server lists them; type 2 carries a type id.
 */
public class FeatureInfo {
    private int type;
    private int typeId;
    private List<Function> functions;

    public int getType() {
        return type;
    }

    public int getTypeId() {
        return typeId;
    }

    public List<Function> getFunctions() {
        return functions;
    }

    @Override
    public String toString() {
        // Prints the list size, 0 when the list is missing, and none of the entries.
        return "FeatureInfo{type=" + type + ", typeId=" + typeId + ", functions=" + (functions == null ? 0 : functions.size()) + "}";
    }
}

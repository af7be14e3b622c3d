/*
 * Mutable holder filled through its setters; ExperienceJumper.jump reads every field except
 * available, and skips any field that is null or empty when it builds the intent.
 */
package com.vivo.tipssdk.data.bean;

/**
 * The target of an "openapp" link: what ExperienceJumper builds its intent from.
 */
public class IntentInfo {
    private boolean available;
    private String action;
    private String category;
    private String packageName;
    /**
     * A class name; jump pairs it with packageName into a ComponentName and leaves it unused when
     * packageName is empty.
     */
    private String componentName;
    /**
     * jump percent-decodes this before Intent.parseUri, so an encoded intent URI is expected here.
     */
    private String intentUri;
    /**
     * A permission this app must already hold, or jump returns false without starting anything.
     */
    private String permission;

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public String getIntentUri() {
        return intentUri;
    }

    public void setIntentUri(String intentUri) {
        this.intentUri = intentUri;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }
}

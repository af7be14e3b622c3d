/*
 * A plain holder with a getter and setter per field and no checks. All three fields start at 0, so
 * an event whose type was never set reads as type 0, not as an apply. An id carried in rawX comes
 * back as a float.
 */
package com.vivo.livewallpaper.behaviorskylight.beans;

/**
 * A touch or apply event from the style editor, sent as JSON through the provider's
 * set_editor_event call and read back by SkyLightObserver (msg_editor_event).
 * Event type -100 marks an apply, with the style or action id in rawX.
 */
public class EditorEventBean {
    private int eventType;
    private float rawX;
    private float rawY;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public float getRawX() {
        return rawX;
    }

    public void setRawX(float rawX) {
        this.rawX = rawX;
    }

    public float getRawY() {
        return rawY;
    }

    public void setRawY(float rawY) {
        this.rawY = rawY;
    }
}

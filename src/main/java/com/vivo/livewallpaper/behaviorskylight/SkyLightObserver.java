/*
 * Receives key/value change notifications through the WallpaperChangeNotifier.ChangeListener base
 * and fans each one out to at most one registered callback per message kind. Callers register
 * listeners through the setters, and onValueChanged reads whichever listener is current at the
 * time. Numeric payloads are turned into ints, editor events are decoded from JSON, and the
 * remaining payloads are passed through as raw strings.
 */
package com.vivo.livewallpaper.behaviorskylight;

import android.os.Handler;

import com.vivo.livewallpaper.behavior.bridge.WallpaperChangeNotifier;
import com.vivo.livewallpaper.behavior.util.BehaviorUtils;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.beans.EditorEventBean;
import com.vivo.livewallpaper.behaviorskylight.editor.data.utils.GsonUtil;

public class SkyLightObserver extends WallpaperChangeNotifier.ChangeListener {

    /**
     * Each field holds one callback. A setter replaces the previous one, and passing null stops
     * delivery for that message kind because every case checks for null first.
     */
    private DeformClickListener deformClickListener;
    private EditorEventListener editorEventListener;
    private ResetProgressListener resetProgressListener;

    private ApplyChangedListener applyChangedListener;
    private StylesShowListener styleShowListener;
    private StylesApplyListener stylesApplyListener;
    private TargetChangedListener targetChangedListener;
    private AccompanyChangeListener accompanyChangeListener;

    /**
     * The handler is handed straight to the base listener; this class never posts to it itself.
     */
    public SkyLightObserver(Handler handler) {
        super(handler);
    }


    public void setDeformClickListener(DeformClickListener deformClickListener) {
        this.deformClickListener = deformClickListener;
    }

    public void setEditorEventListener(EditorEventListener editorEventListener) {
        this.editorEventListener = editorEventListener;
    }

    public void setResetProgressListener(ResetProgressListener listener) {
        this.resetProgressListener = listener;
    }

    public void setApplyChangedListener(ApplyChangedListener listener) {
        this.applyChangedListener = listener;
    }

    public void setStylesApplyListener(StylesApplyListener stylesApplyListener) {
        this.stylesApplyListener = stylesApplyListener;
    }

    public void setStyleShowListener(StylesShowListener styleShowListener) {
        this.styleShowListener = styleShowListener;
    }

    public void setTargetChangedListener(TargetChangedListener targetChangedListener) {
        this.targetChangedListener = targetChangedListener;
    }

    public void setAccompanyChangeListener(AccompanyChangeListener accompanyChangeListener) {
        this.accompanyChangeListener = accompanyChangeListener;
    }


    @Override
    public void onValueChanged(String key, String value) {
        LogUtils.debug("SkyLightObserver", "[onChange] command=" + key + ", data=" + value);

        // Keys are matched exactly, and any key not listed falls to the default branch and is
        // dropped without effect.
        switch (key) {
            case "msg_reset_progress":
                if (resetProgressListener != null) {
                    // Parsing happens only when a listener is set. -1 is the default supplied to
                    // BehaviorUtils.parseIntOrDefault for this payload.
                    var pos = BehaviorUtils.parseIntOrDefault(value, -1);
                    resetProgressListener.onResetProgress(pos);
                }
                break;
            case "msg_target_changed":
                // Unlike the reset case, the value is parsed before the listener check. The
                // outcome is the same, because the int is only used when a listener exists.
                int target = BehaviorUtils.parseIntOrDefault(value, -1);
                if (targetChangedListener != null) {
                    targetChangedListener.onTargetChanged(target);
                }
                break;
            case "msg_deform_click":
                int deformClickEvent = BehaviorUtils.parseIntOrDefault(value, -1);
                if (deformClickListener != null) {
                    deformClickListener.onDeformClick(deformClickEvent);
                }
                break;
            case "msg_editor_event":
                if (editorEventListener != null) {
                    // The payload is a JSON EditorEventBean, and only its event type and raw X/Y
                    // coordinates reach the listener. For example, a bean with event type 1 and
                    // raw coordinates 10.5 and 20 yields onEditorEvent(1, 10.5f, 20f).
                    var data  = GsonUtil.json2Bean(value, EditorEventBean.class);
                    editorEventListener.onEditorEvent(data.getEventType(), data.getRawX(), data.getRawY());
                }
                break;


            case "msg_apply_changed":
                if (applyChangedListener != null) {

                    // Uses the same int conversion as the other numeric keys, with -1 as the
                    // default.
                    int applyChange = BehaviorUtils.parseIntOrDefault(value, -1);
                    applyChangedListener.onApplyChanged(applyChange);
                }
                break;
            case "msg_styles_apply_change":
                // The styles-apply, styles-show and accompany keys forward the payload string
                // unchanged, so any decoding is left to the listener.
                if (stylesApplyListener != null) {
                    stylesApplyListener.onStylesApplyChanged(value);
                }
                break;

            case "msg_styles_show_change":
                if (styleShowListener != null) {
                    styleShowListener.onStylesShowChanged(value);
                }
                break;


            case "msg_accompany_change":
                if (accompanyChangeListener != null) {
                    accompanyChangeListener.onAccompanyChanged(value);
                }
                break;


            default:
                break;
        }
    }

    /**
     * There is one callback type per message kind, and onValueChanged calls at most one of them
     * per notification.
     */
    public interface DeformClickListener {
        void onDeformClick(int eventType);
    }

    public interface EditorEventListener {
        void onEditorEvent(int evenType, float rawX, float rawY);
    }

    public interface ResetProgressListener {
        void onResetProgress(int curIndex);
    }

    public interface ApplyChangedListener {
        void onApplyChanged(int apply);
    }

    public interface StylesShowListener {
        void onStylesShowChanged(String style);
    }

    public interface StylesApplyListener {
        void onStylesApplyChanged(String apply);
    }

    public interface TargetChangedListener {
        void onTargetChanged(int i);
    }

    public interface AccompanyChangeListener {
        void onAccompanyChanged(String i);
    }
}

/*
 * Keeps a process-wide registry that maps each animated target to one SimpleAnimation, so repeated
 * obtain calls for the same object reuse the same animation. Both maps are static
 * ConcurrentHashMaps. Entries leave through the removal callbacks, through clearView for a single
 * view, or through clearAll, which cancels each registered animation before dropping its key.
 */
package com.vivo.vanimation;

import android.view.View;

import com.vivo.vanimation.base.BaseVAnimation;
import com.vivo.vanimation.base.OnAnimationEndListener;
import com.vivo.vanimation.base.SimpleAnimation;
import com.vivo.vanimation.google.DynamicAnimation;
import com.vivo.vanimation.google.DynamicRemoveCallback;
import com.vivo.vanimation.util.AnimLog;
import com.vivo.vanimation.util.AnimValues;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AnimationManager {

    private static final ConcurrentHashMap<Object, BaseVAnimation> animationMap = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<Object, DynamicAnimation> dynamicAnimMap = new ConcurrentHashMap<>();

    /**
     * Handed to every SimpleAnimation that obtain creates, so that animation can remove its own
     * target key from the registry.
     */
    private static OnAnimationEndListener removeFromAnimMap = o -> {
        if (animationMap != null) {
            if (animationMap.containsKey(o))
                animationMap.remove(o);
        }
    };

    private static DynamicRemoveCallback removeFromDynMap = (object, anim, v) -> {
        if (dynamicAnimMap != null) {
            // ConcurrentHashMap.contains tests values, so the key is removed only while the given
            // animation is still stored somewhere in the map.
            if (dynamicAnimMap.contains(anim))
                dynamicAnimMap.remove(object);
        }
    };

    public static SimpleAnimation obtain(Object o) {
        // Entries are typed as BaseVAnimation, but obtain only ever puts SimpleAnimation instances
        // here, which keeps this cast valid.
        SimpleAnimation temp = (SimpleAnimation) animationMap.get(o);
        if (temp == null) {
            temp = new SimpleAnimation(o, removeFromAnimMap);
            animationMap.put(o, temp);
        }
        // Runs on every call, for new and reused animations alike.
        AnimValues.checkTarget(o);
        return temp;
    }

    public static void clearAll() {
        //clean animationMap
        for (Map.Entry<Object, BaseVAnimation> entry : animationMap.entrySet()) {
            BaseVAnimation anim = entry.getValue();
            if (anim != null)
                anim.cancel();
            Object object = entry.getKey();
            animationMap.remove(object);
        }
        //clean dynamicAnimMap
        for (Map.Entry<Object, DynamicAnimation> entry : dynamicAnimMap.entrySet()) {
            DynamicAnimation anim = entry.getValue();
            if (anim != null)
                anim.cancel();
            Object object = entry.getKey();
            dynamicAnimMap.remove(object);
        }
        AnimLog.debug("CLEAN", "sVAnimationMap:" + animationMap.size());
        AnimLog.debug("CLEAN", "sDynamicAnimMap:" + dynamicAnimMap.size());
        return;
    }

    public static void clearView(View v) {
        //clean animationMap for one View
        SimpleAnimation anim = (SimpleAnimation) animationMap.get(v);
        // A view that is missing from either map is skipped; otherwise its animation is cancelled
        // first and then unregistered.
        if (anim != null) {
                anim.cancel();
                animationMap.remove(v);
        }

        //clean dynamicAnimMap
        DynamicAnimation dynAnim = dynamicAnimMap.get(v);
        if (dynAnim != null) {
                dynAnim.cancel();
                dynamicAnimMap.remove(v);
        }
        return;
    }
}

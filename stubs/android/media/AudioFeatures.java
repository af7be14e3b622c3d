/*
 * Stand-in for the vendor framework's audio feature channel (android.media.AudioFeatures), absent
 * from AOSP. The vendor audio server pushes feature strings (e.g. "TrackState:pid=..;streamType=..;
 * playState=..;") to registered callbacks. Here callbacks are kept per feature id, and
 * notifyFeature hands a string to every callback registered for the id it starts with.
 */
package android.media;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AudioFeatures {

    private static final List<AudioFeatureCallback> CALLBACKS = new ArrayList<>();

    public abstract static class AudioFeatureCallback {
        final String featureId;

        public AudioFeatureCallback(Context context, String featureId, Object client) {
            this.featureId = featureId;
        }

        public abstract String onCallback(String value, Object client);
    }

    public AudioFeatures(Context context, String featureId, Object client) {
    }

    public void registerAudioFeatureCallback(AudioFeatureCallback callback, String featureId, Object client) {
        synchronized (CALLBACKS) {
            if (callback != null && !CALLBACKS.contains(callback)) {
                CALLBACKS.add(callback);
            }
        }
    }

    public void unregisterAudioFeatureCallback(AudioFeatureCallback callback, String featureId, Object client) {
        synchronized (CALLBACKS) {
            CALLBACKS.remove(callback);
        }
    }

    /** Delivers a feature string, as the audio server would, to the callbacks of its feature id. */
    public static void notifyFeature(String value) {
        List<AudioFeatureCallback> targets;
        synchronized (CALLBACKS) {
            targets = new ArrayList<>(CALLBACKS);
        }
        for (AudioFeatureCallback callback : targets) {
            if (callback.featureId != null && value != null && value.startsWith(callback.featureId)) {
                callback.onCallback(value, null);
            }
        }
    }
}

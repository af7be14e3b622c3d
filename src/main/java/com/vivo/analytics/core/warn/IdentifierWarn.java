/*
 * Records which of three identifiers (oaid, vaid, aaid) are enabled. setIds stores three flags,
 * and toJsonString writes them as JSON booleans under those keys. toWarnEvents reads the same keys
 * back from each stored entity and builds one WarnEvent per entity. In that event each enabled
 * identifier appears as a key with an empty value and each disabled one is absent, so an entity
 * with all three flags false yields an event with no parameters.
 */
package com.vivo.analytics.core.warn;

import com.vivo.analytics.core.cache.WarnEntity;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.log.Logger;
import com.vivo.analytics.core.monitor.BaseWarn;
import com.vivo.analytics.core.monitor.Executor;
import com.vivo.analytics.core.monitor.WarnEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IdentifierWarn extends BaseWarn {

    private static final String TAG = "IdentifierWarn";
    private static final String KEY_OAID = "oaid";
    private static final String KEY_VAID = "vaid";
    private static final String KEY_AAID = "aaid";

    private boolean oaidEnabled = false;
    private boolean vaidEnabled = false;
    private boolean aaidEnabled = false;

    private IdentifierWarn(Executor executor) {
        super(executor, true, "0", "00010|065");
    }
    
    /**
     * The constructor is private, so every instance goes through this method with the shared
     * Executor and app id "0".
     */
    public static IdentifierWarn create() {
        return new IdentifierWarn(Executor.getInstance());
    }

    /**
     * All flags are false until this method is called. It returns the same instance so the call
     * can be chained.
     */
    public IdentifierWarn setIds(boolean oaidEnabled, boolean vaidEnabled, boolean aaidEnabled) {
        this.oaidEnabled = oaidEnabled;
        this.vaidEnabled = vaidEnabled;
        this.aaidEnabled = aaidEnabled;
        return this;
    }

    @Override
    protected List<Event> toWarnEvents(List<WarnEntity> warnEntityList) {
        int size = warnEntityList.size();
        List<Event> events = new ArrayList<Event>(size);
        for (WarnEntity entity : warnEntityList) {
            try {
                // A missing key reads as false. A malformed entity is logged and skipped, so the
                // list can be shorter than the input.
                JSONObject identifier = new JSONObject(entity.getWarnParams());
                Event event = buildEvent(
                        identifier.optBoolean(KEY_OAID, false),
                        identifier.optBoolean(KEY_VAID, false),
                        identifier.optBoolean(KEY_AAID, false)
                );
                events.add(event);
            } catch (Exception e) {
                if (Logger.DEBUG) {
                    Logger.error(TAG, "toWarnEvent()", e);
                }
            }
        }
        return events;
    }

    private WarnEvent buildEvent(boolean oaidEnabled, boolean vaidEnabled,
            boolean aaidEnabled) {
        Map<String, String> params = new HashMap<String, String>(4);
        if (oaidEnabled) {
            params.put(KEY_OAID, "");
        }
        if (vaidEnabled) {
            params.put(KEY_VAID, "");
        }
        if (aaidEnabled) {
            params.put(KEY_AAID, "");
        }
        return WarnEvent.create("00010|065", params);
    }

    @Override
    protected String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_OAID, oaidEnabled);
            json.put(KEY_VAID, vaidEnabled);
            json.put(KEY_AAID, aaidEnabled);
        } catch (Exception e) {
            if (Logger.DEBUG) {
                Logger.error(TAG, "toJsonString()", e);
            }
        }
        return json.toString();
    }

}

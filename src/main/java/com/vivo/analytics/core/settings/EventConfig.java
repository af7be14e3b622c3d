/*
 * Holds one event id's server settings as an immutable value that only the nested Builder can
 * make. A caller chains the builder's setters, each of which overwrites one pending value and
 * returns the same builder, then calls build(), which copies the pending values into a new
 * EventConfig whose getters only read them back. Any value never set keeps the builder's starting
 * value: net and up at -1, both flags off, retry 0.
 */
package com.vivo.analytics.core.settings;

/**
 * The server's settings for one event id: net (1 Wi-Fi only), up (1 immediate, 0 delayed),
 * forbid (not stored nor sent), flow (counted in the traffic limit), retry.
 */
public final class EventConfig {
    private final String id;
    /**
     * Holds -1 when Builder.net was never called, because the builder starts from -1; up behaves
     * the same way.
     */
    private final int net;
    private final int up;
    private final boolean forbid;
    private final boolean flow;
    private final int retry;

    private EventConfig(Builder b) {
        id = b.id;
        net = b.net;
        up = b.up;
        forbid = b.forbid;
        flow = b.flow;
        retry = b.retry;
    }

    public String getId() {
        return id;
    }

    public int getNet() {
        return net;
    }

    public int getUp() {
        return up;
    }

    public boolean isForbid() {
        return forbid;
    }

    public boolean isFlow() {
        return flow;
    }

    public boolean isRetry() {
        // Only a positive count means retry. The builder's default of 0 and any negative value
        // both give false; retry(3) gives true.
        return retry > 0;
    }

    @Override
    public String toString() {
        return "{id:" + id + ", net:" + net + ", up:" + up + ", forbid:" + forbid + ", fl:" + flow + ", rty:" + retry + "}";
    }

    public static final class Builder {
        private String id = "";
        private int net = -1;
        private int up = -1;
        private boolean forbid;
        private boolean flow;
        private int retry;

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder net(int net) {
            this.net = net;
            return this;
        }

        public Builder up(int up) {
            this.up = up;
            return this;
        }

        public Builder forbid(boolean forbid) {
            this.forbid = forbid;
            return this;
        }

        public Builder flow(boolean flow) {
            this.flow = flow;
            return this;
        }

        public Builder retry(int retry) {
            this.retry = retry;
            return this;
        }

        /**
         * Each call makes a new config from the current values, so the same builder can be changed
         * and built again without touching configs it built earlier.
         */
        public EventConfig build() {
            return new EventConfig(this);
        }
    }
}

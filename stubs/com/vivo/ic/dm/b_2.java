package com.vivo.ic.dm;

/**
 * Stands in for the configuration of vivo's download library: the download folder, the priority,
 * whether downloads resume after a reconnect, a second flag and an optional handler, set through
 * the builder {@link a} the way DownloadManager.init calls it.
 */
public final class b_2 {

    public final String downloadPath;
    public final int priority;
    public final boolean autoResume;
    public final boolean flag;
    public final Object handler;

    b_2(a builder) {
        downloadPath = builder.downloadPath;
        priority = builder.priority;
        autoResume = builder.autoResume;
        flag = builder.flag;
        handler = builder.handler;
    }

    public static final class a {
        private final String downloadPath;
        private int priority;
        private boolean autoResume;
        private boolean flag;
        private Object handler;

        public a(String downloadPath) {
            this.downloadPath = downloadPath;
        }

        public a a(int priority) {
            this.priority = priority;
            return this;
        }

        public a a(boolean autoResume) {
            this.autoResume = autoResume;
            return this;
        }

        public a b(boolean flag) {
            this.flag = flag;
            return this;
        }

        public a a(Object handler) {
            this.handler = handler;
            return this;
        }

        public b_2 a() {
            return new b_2(this);
        }
    }
}

/*
 * Mirrors the catalogue JSON as nested beans with getters and setters and no logic: the outer bean
 * holds the DataBean list, and each DataBean holds its ListBean list. Gson fills the private
 * fields by name, so renaming a field changes which JSON key it reads and writes. Lists absent
 * from the JSON stay null, so callers must check getData and getList before iterating.
 */
package com.vivo.livewallpaper.behavior.bean;

import java.util.List;

/**
 * The wallpaper catalogue as the theme provider's wallpaper_meta_data JSON holds it (read and
 * written with Gson): one DataBean per behavior type, each with the list of its wallpapers.
 */
public class WallpaperMetaDataBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One behavior type of the catalogue, carrying its name, settingAction and supportVersion
     * exactly as the JSON gives them, along with its wallpapers.
     */
    public static class DataBean {
        private int behaviorType;
        private String name;
        private String settingAction;
        private int supportVersion;
        private List<ListBean> list;

        public int getBehaviorType() {
            return behaviorType;
        }

        public void setBehaviorType(int behaviorType) {
            this.behaviorType = behaviorType;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSettingAction() {
            return settingAction;
        }

        public void setSettingAction(String settingAction) {
            this.settingAction = settingAction;
        }

        public int getSupportVersion() {
            return supportVersion;
        }

        public void setSupportVersion(int supportVersion) {
            this.supportVersion = supportVersion;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One wallpaper of the type, keyed by innerId, the same kind of id that
         * BehaviorSettingsBean and getPreInstallInners use.
         */
        public static class ListBean {
            private int innerId;
            /**
             * Gson sets the field directly, not through isSystemRes, and a missing key leaves it
             * false.
             */
            private boolean systemRes;
            /**
             * Ints missing from the JSON stay 0, so a real 0 cannot be told apart from an absent
             * key.
             */
            private int behaviorVersion;
            private int edition;
            private int resId;
            private String resName;

            public int getInnerId() {
                return innerId;
            }

            public void setInnerId(int innerId) {
                this.innerId = innerId;
            }

            public boolean isSystemRes() {
                return systemRes;
            }

            public void setSystemRes(boolean systemRes) {
                this.systemRes = systemRes;
            }

            public int getBehaviorVersion() {
                return behaviorVersion;
            }

            public void setBehaviorVersion(int behaviorVersion) {
                this.behaviorVersion = behaviorVersion;
            }

            public int getEdition() {
                return edition;
            }

            public void setEdition(int edition) {
                this.edition = edition;
            }

            public int getResId() {
                return resId;
            }

            public void setResId(int resId) {
                this.resId = resId;
            }

            public String getResName() {
                return resName;
            }

            public void setResName(String resName) {
                this.resName = resName;
            }
        }
    }
}

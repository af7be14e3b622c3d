/*
 * Holds a behavior wallpaper's state as a plain mutable object, split into nested sections for
 * common data, lock screen, deformer, AOD, theme and sky light. Every section starts filled with
 * defaults except skyLight, which is null until assigned, so readers must check it. copyConstruct
 * copies references, not contents, so the copy and its source share the same section objects.
 */
package com.vivo.livewallpaper.behavior.protocol;

import java.util.ArrayList;
import java.util.List;

public class BehaviorStateBean {
    public boolean onlyCommon = true;
    public Common common = new Common();
    public String resPkgName;
    public LockScreen lockScreen = new LockScreen();
    public Deformer deformer = new Deformer();
    public Aod aod = new Aod();
    public Theme theme = new Theme();
    public SkyLight skyLight = null;

    /**
     * The copy is shallow: later edits to fields inside state.common, for example, are also seen
     * through this object.
     */
    protected void copyConstruct(BehaviorStateBean state) {
        common = state.common;
        resPkgName = state.resPkgName;
        onlyCommon = state.onlyCommon;
        aod = state.aod;
        deformer = state.deformer;
        lockScreen = state.lockScreen;
        theme = state.theme;
        skyLight = state.skyLight;
    }

    public static class Common {
        public int behaviorType;
        public String authorities;
        public String pkgName;
        public String wallpaperName;
        public String innerName;
        /**
         * -1 means no inner has been chosen.
         */
        public int innerId = -1;
        public boolean dailyChanged = false;
        public boolean supportGetProgress = false;
        /**
         * The numeric defaults and the name fields must agree. 4000 is shown as "4.0" and 3405 as
         * "3.4", in thousands with one decimal, so changing one set means updating the other.
         */
        public int target = 4000;
        public int targetProgress = 3405;
        public String targetName = "4.0";
        public String targetProgressName = "3.4";
        public String targetUnit = "step";
        public String targetUnitName = "步";
        public String modeType = "pstep";
        public int modeId = 2;
    }

    public static class Aod {
        public boolean support = false;
        public boolean enable = false;
        /**
         * -1 means no AOD style has been chosen.
         */
        public int styleId = -1;
        public Images images = new Images();
        public List<Image> dressImages = new ArrayList<Image>();
        public Images style = new Images();
        public List<Image> dressStyles = new ArrayList<Image>();
        public String title = "";
        public String description = "";
        public int type = 0;
    }

    public static class Images {
        public String type = "assets";
        public String filePath = "";
        /**
         * By default an image set is 90 webp items read from assets.
         */
        public int count = 90;
        public String format = "webp";
    }

    public static class Theme {

    }

    public static class SkyLight {
        public boolean accompany = false;
        public Images images = new Images();
        public List<TableOption> tableOptions = new ArrayList<TableOption>();
    }

    public static class LockScreen {
        public boolean support = false;
    }

    public static class Deformer {
        public boolean supportTargetOption = true;
        public Images images = new Images();
        public String preview;
        public String title = "";
        public String description = "";
        /**
         * Unlike the other lists, this has no initializer and starts as null.
         */
        public List<TargetOption> targetOptions;
    }

    public static class TargetOption {
        public String name = "4000";
        public int value = 4000;

        /**
         * The single constructor overwrites both fields, so the "4000"/4000 initializers never
         * remain.
         */
        public TargetOption(String name, int value) {
            this.name = name;
            this.value = value;
        }
    }

    public static class TableOption {
        /**
         * The constructor does not set id, so it stays 0 unless it is assigned later.
         */
        public int id = 0;
        public String name = "装扮";
        public int value = 100;

        public TableOption(String name, int value) {
            this.name = name;
            this.value = value;
        }
    }

    public static class Image {
        public String type = "assets";
        public String filePath = "";
        public int id;
    }
}

/*
 * Describes one behavior wallpaper with public fields, each preset to a default: resource package,
 * name, settings screen, weight, AOD support, supported modes with their target options, preview
 * animation and desk icons.
 */
package com.vivo.livewallpaper.behavior.protocol;

import java.util.ArrayList;

public class BehaviorWallpaperInfoBean {
    public String resPkgName = "com.vivo.livewallpaper.behavior.resources";
    public String name = "flower";
    public String settingsActivity;
    public int weight = 0;
    public boolean aodSupport = false;
    public int aodStyleId = -1;
    /**
     * Starts empty, and each ModeOptions' targetOptions list is null until it is assigned.
     */
    public ArrayList<ModeOptions> mode = new ArrayList<>();
    public Images previewAnim = new Images();
    public ArrayList<Image> deskIcon = new ArrayList<>();
    public Image itemDefaultIcon = new Image();

    public static class Image {
        public String type = "assets";
        public String filePath = "desk_image/desk_icon.png";
        public int id;

    }

    public static class ModeOptions {
        public String type;
        public int id;
        public ArrayList<TargetOption> targetOptions;
    }

    public static class TargetOption {
        public String name = "4000";
        public int value = 4000;

        /**
         * Both field initializers are overwritten here, since this is the only constructor.
         */
        public TargetOption(String name, int value) {
            this.name = name;
            this.value = value;
        }
    }

    public static class Images {
        public String type = "assets";
        public String filePath = "preview_anim/image";
        public int count = 90;
        public int id = 1;
    }
}

/*
 * Bridges the wallpaper host and the Unity scene. Outgoing methods call sendUnityMessage with a
 * command name, a numeric argument and parameters. onCommand parses comma-separated text coming
 * back from Unity. Fields keep the last known screen, visibility, friend-view, stage and swipe
 * state, which later calls consult. Accompany updates can be held back and replayed by
 * resendPendingAccompany, and music state changes are debounced through a one-second delayed check
 * on the handler.
 */
package com.vivo.livewallpaper.behaviorskylight;

import android.text.TextUtils;

import com.vivo.livewallpaper.behavior.unity.UnityCommandHandler;
import com.vivo.livewallpaper.behavior.unity.UnityPlayerExtension;
import com.vivo.livewallpaper.behavior.util.LogUtils;

public class LiveWallpaperUnityAPI extends UnityCommandHandler {

    public LiveWallpaperUnityAPI(UnityPlayerExtension unityPlayerExtension) {
        super(unityPlayerExtension);
    }

    public void onReady() {}

    /**
     * Records from as the last swipe index, so a following swipeScreen with that same direction is
     * dropped.
     */
    public void setSwipeScreenStartIndex(int from, int to) {
        swipeScreenStartIndex = from;
        sendUnityMessage("APISetSwipeScreenStartIndex", 1000, from, to);
    }

    /**
     * A value of 4 in the third argument selects 14000 as the numeric argument; any other value
     * uses 10000.
     */
    public void setCurrentStage(int currentStage, int totalStage, int october) {
        if (october == 4) {
            sendUnityMessage("APISetCurrentStage", 14000, currentStage, totalStage, october, 0);
        } else {
            sendUnityMessage("APISetCurrentStage", 10000, currentStage, totalStage, october, 0);
        }
    }

    public void setResourceLoadingPath(int loadType, String path) {
        sendUnityMessage("APISetResourceLoadingPath", 1000, loadType, path);
    }

    /**
     * Commands look like name,arg1,arg2, and unknown names are ignored. A missing or malformed
     * field throws inside the try and is only logged. For example, "APIScreenOn" with no value
     * raises an index error.
     */
    public void onCommand(String command) {
        LogUtils.debug("LiveWallpaperUnityAPI", "command=" + command);
        try {
            if (!TextUtils.isEmpty(command)) {
                String[] params = command.split(",");
                if (params[0].equals("APIWeatherChange")) {
                    int type = Integer.parseInt(params[1]);
                    onWeatherChange(type);
                } else if (params[0].equals("APITimeChange")) {
                    int type = Integer.parseInt(params[1]);
                    onTimeChange(type);
                } else if (params[0].equals("APIScreenOn")) {
                    hasScreenOn = true;
                    screenOnValue = Integer.parseInt(params[1]);
                } else if (params[0].equals("APISetCurrentStage")) {
                    // Once APISetCurrentStage has arrived, onScreenOn uses this stage instead of
                    // its own argument.
                    hasCurrentStage = true;
                    currentStage = Integer.parseInt(params[1]);
                } else if (params[0].equals("APIAccompany")) {
                    sendAccompany(Boolean.parseBoolean(params[1]), Boolean.parseBoolean(params[2]));
                } else if (params[0].equals("APIPlayDoubleAction")) {
                    playDoubleAction(Integer.parseInt(params[1]));
                } else if (params[0].equals("EnableCacheAccompanyState")) {
                    cacheAccompanyState = Boolean.parseBoolean(params[1]);
                }
            }
        } catch (Exception e) {
            LogUtils.errorWithThrowable("LiveWallpaperUnityAPI", "onCommand error", e);
        }
    }

    public void onWeatherChange(int type) {}

    @Deprecated
    public void onTimeChange(int type) {}

    public void registerTouchCallback(String objectName, String methodName) {
        sendUnityMessage("APIRegisterTouchCallback", 5000, objectName, methodName);
    }

    public void setVisible(boolean isVisible) {
        visible = isVisible;
    }

    public void changeHair(boolean resetShader, int styleId,
            boolean isInit, boolean effectOff) {
        sendUnityMessage("APIChangeHair", 10000, resetShader, styleId, isInit, effectOff);
    }

    /**
     * 发送伴随状态给UNITY
     *
     * @param isAccompany 是否为伴随状态
     * @param isStarLight 是否为星空模式
     */
    public void sendAccompany(boolean isAccompany, boolean isStarLight) {
        LogUtils.debug("APIAccompany", "isAccompany:" + isAccompany
                + " isStarLight:" + isStarLight + " mIsVisible:" + visible
                + " mIsFriendViewVisible:"
                + friendViewVisible + " mIsScreenOn:" + screenOn);
        // Simplified, the update is cached when caching is enabled, the screen is on, and the
        // wallpaper is hidden or the friend view is shown. Example: screenOn true, visible true
        // and friendViewVisible true caches the update. With the screen off it is sent at once.
        boolean shouldCache =
                cacheAccompanyState && !((screenOn && visible && !friendViewVisible) || !screenOn);
        if (shouldCache) {
            accompanyPending = true;
            accompany = isAccompany;
            starLight = isStarLight;
            return;
        }
        // Clearing the flag stops a later resendPendingAccompany from sending the same state
        // again.
        accompanyPending = false;
        sendUnityMessage("APIAccompany", 15000, isAccompany, isStarLight);
    }

    /**
     * Marks the screen on and the friend view hidden. Example: if Unity reported
     * "APISetCurrentStage,4" earlier, onScreenOn(2) still sends stage 4 with 14000.
     */
    public void onScreenOn(int currentStage) {
        screenOn = true;
        friendViewVisible = false;
        int stage = hasCurrentStage ? this.currentStage : currentStage;
        if (stage == 4) {
            sendUnityMessage("APIScreenOn", 14000, 0, stage);
        } else {
            sendUnityMessage("APIScreenOn", 10000, 0, stage);
        }
    }

    public void touchScreen(int x, int y) {
        sendUnityMessage("APITouchScreen", 5000, x, y);
    }

    public void chargeCloakChange(boolean hasCloak) {
        sendUnityMessage("APIChargeCloakChange", 10000, hasCloak);
    }

    public void swipeScreen(int direction, int distance) {
        // Drops repeats of the last direction. Example: after setSwipeScreenStartIndex(2, x),
        // swipeScreen(2, d) is ignored, and swipeScreen(3, d) is sent and makes 3 the new index.
        if (direction == swipeScreenStartIndex) {
            return;
        }
        swipeScreenStartIndex = direction;
        sendUnityMessage("APISwipeScreen", 3000, direction, distance);
    }

    public void monsterStateChange(Boolean isGreen) {
        sendUnityMessage("APIMonsterStateChange", 10000, isGreen);
    }

    public void setNewDressupLoadingPath(String path) {
        sendUnityMessage("APISetNewDressupLoadingPath", 5000, path);
    }

    public void registerLongTouchCallback(String objectName, String methodName) {
        sendUnityMessage("APIRegisterLongTouchCallback", 5000, objectName, methodName);
    }

    public void setFriendViewVisible(boolean isVisible) {
        friendViewVisible = isVisible;
        // Closing the friend view while the wallpaper is visible replays any cached accompany
        // update.
        if (visible && !friendViewVisible) {
            resendPendingAccompany();
        }
    }

    public void changeCloak(boolean resetShader, int styleId,
            boolean isInit, boolean effectOff) {
        sendUnityMessage("APIChangeCloak", 10000, resetShader, styleId, isInit, effectOff);
    }

    public void longTouchScreen(int x, int y) {
        sendUnityMessage("APILongTouchScreen", 5000, x, y);
    }

    public void playDoubleAction(int actionId) {
        sendUnityMessage("APIPlayDoubleAction", 10000, actionId);
    }

    public void unlockScreen() {
        sendUnityMessage("APIUnlockScreen", 5000);
    }

    public void screenOff() {
        // With screenOn false, later sendAccompany calls are not cached and go out at once.
        screenOn = false;
        sendUnityMessage("APIScreenOff", 2000);
    }

    public void resendPendingAccompany() {
        if (accompanyPending) {
            sendAccompany(accompany, starLight);
        }
    }

    /**
     * Records ON or OFF. When the wallpaper is visible it schedules the debounced check; when
     * hidden, the value waits for refreshMusicState.
     */
    public void setMusicState(Boolean musicOn) {
        musicState = musicOn ? MusicState.ON : MusicState.OFF;
        if (visible) {
            postMusicStateCheck();
        }
    }

    public void refreshMusicState() {
        if (musicState != MusicState.NONE) {
            postMusicStateCheck();
        }
    }

    private void postMusicStateCheck() {
        // Removing the pending callback before posting restarts the one-second delay, so rapid
        // changes collapse into one check.
        handler.removeCallbacks(musicStateCheck);
        handler.postDelayed(musicStateCheck, 1000);
    }

    private int swipeScreenStartIndex;
    private boolean visible;
    private boolean hasScreenOn;
    private int screenOnValue;
    private boolean hasCurrentStage;
    private int currentStage;
    private boolean screenOn = true;
    private boolean accompanyPending;
    private boolean accompany;
    private boolean starLight;
    /**
     * NONE means no change is waiting. lastMusicState starts at OFF, so a first OFF is never sent.
     */
    private MusicState musicState = MusicState.NONE;
    private MusicState lastMusicState = MusicState.OFF;
    private boolean friendViewVisible;
    /**
     * Defaults to true. Unity can send "EnableCacheAccompanyState,false", after which
     * sendAccompany always sends at once.
     */
    private boolean cacheAccompanyState = true;
    private enum MusicState {
        ON,
        OFF,
        NONE
    }

    private Runnable musicStateCheck = new Runnable() {
        @Override
        public void run() {
            if (visible) {
                // Sends only a real change. Example: setMusicState(true) twice within a second
                // produces one run, which sends true because lastMusicState was OFF. A later
                // refresh with ON again sends nothing.
                if (lastMusicState != musicState && musicState != MusicState.NONE) {
                    lastMusicState = musicState;
                    sendUnityMessage("APIMusicStateChange", 10000,
                            musicState == MusicState.ON);
                }
                // Reset only while visible, so a value set while hidden survives for
                // refreshMusicState.
                musicState = MusicState.NONE;
            }
        }
    };
}

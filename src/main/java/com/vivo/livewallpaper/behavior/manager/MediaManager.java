/*
 * Singleton that decides whether a listed music app is playing on the music stream and reports
 * changes to Unity and StateController. start registers an AudioFeatures callback for
 * "TrackState:" events and then queries the audio parameters once through updateMusicState; stop
 * unregisters the callback. Callback events adjust per-app track counts in playingAppMap, and
 * updateMusicStateFromMap derives musicState (0 or 1) from them. onPostExecute acts only when that
 * value differs from the last one reported. A crash of the audio server is turned into a synthetic
 * stop event.
 */
package com.vivo.livewallpaper.behavior.manager;

import android.content.Context;
import android.media.AudioFeatures;
import android.media.AudioManager;
import android.text.TextUtils;

import com.vivo.livewallpaper.behavior.WallpaperApplication;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behavior.util.SystemUtils;
import com.vivo.livewallpaper.behavior.unity.UnityPlayerExtension;
import com.vivo.livewallpaper.behaviorskylight.LiveWallpaperUnityAPI;
import com.vivo.livewallpaper.behaviorskylight.editor.data.utils.GsonUtil;
import com.vivo.livewallpaper.common.music.MusicAppList;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class MediaManager extends BaseManager {
    private static final String TAG = "MediaManager";
    private static volatile  MediaManager instance;
    /**
     * Maps a package name to the number of music-stream tracks it has started and not yet stopped;
     * writes are guarded by the MediaManager.class lock.
     */
    private volatile HashMap<String, Integer> playingAppMap = new HashMap<String, Integer>();
    private volatile int musicState;        //0:没有  1:有
    private AudioFeatures audioFeatures;
    private AudioFeatures.AudioFeatureCallback audioFeatureCallback;
    /**
     * Starts at 0, so an initial musicState of 0 triggers no report.
     */
    private int lastMusicState;
    /**
     * Remembers which package each playing pid belonged to, so a stop event can still be matched
     * when the system no longer resolves the pid; cleared when music stops.
     */
    private HashMap<Integer,String> pidToAppName = new HashMap<Integer, String>();
    private AudioManager mAudioManager;
    private Set<String> whiteListedApps = new HashSet<>();
    private MediaManager() {
        super(WallpaperApplication.getAppContext());
        whiteListedApps.add("com.vivo.health");
        whiteListedApps.add("com.android.systemui");
        whiteListedApps.add("com.vivo.daemonService");
    }

    /**
     * True when the package is in MusicAppList.musicPlayerPackages.
     */
    private boolean isWhiteListed(String app) {
        for (String whiteListedApp : MusicAppList.musicPlayerPackages) {
            if (app.equals(whiteListedApp)) {
                return true;
            }
        }
        return false;
    }


    public static MediaManager getInstance() {
        if (instance == null) {
            synchronized (MediaManager.class) {
                if (instance == null) {
                    instance = new MediaManager();
                }
            }
        }
        return instance;
    }

    /**
     * The same "TrackState:" feature id is used for the listener, the AudioFeatures object and the
     * registration. A failed registration is only logged, which leaves the state to the one-off
     * query.
     */
    private void registerAudioFeatureCallback() {
        LogUtils.info(TAG, "registerAudioFeatureCallback");
        audioFeatureCallback = new AudioFeatureListener(context, "TrackState:",new Object());
        audioFeatures = new AudioFeatures(context,"TrackState:",null);
        try {
            audioFeatures.registerAudioFeatureCallback(audioFeatureCallback, "TrackState:", null);
        } catch (Exception e) {
            LogUtils.errorWithThrowable(TAG, "registerAudioFeatureCallback ", e);
        }
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            try {
                mAudioManager.setAudioServerStateCallback(context.getMainExecutor(),
                        new AudioManager.AudioServerStateCallback() {
                            @Override
                            public void onAudioServerDown() {
                                LogUtils.info(TAG, "setAudioServerStateCallback: audio server down");
                                // The empty pid makes the listener's parsing throw, so no count
                                // changes, but its finally block still recomputes musicState from
                                // playingAppMap and posts the result.
                                audioFeatureCallback.onCallback("TrackState:pid=;streamType=3;playState=0;",null);
                            }
                            @Override
                            public void onAudioServerUp() {
                                LogUtils.debug(TAG, "setAudioServerStateCallback: audio server up");
                            }
                        });
            } catch (Exception e) {
                LogUtils.errorWithThrowable(TAG, "setAudioServerStateCallback ", e);
            }
        }
    }

    @Override
    public  void onPostExecute() {
        LiveWallpaperUnityAPI unityAPI = UnityPlayerExtension.getLiveWallpaperUnityAPI();
        LogUtils.debug(TAG, "onPostExecute musicState:" + musicState);
        // Only a change from the last reported state is forwarded, so repeated events with the
        // same outcome do nothing.
        if (lastMusicState == musicState) return;
        lastMusicState = musicState;
        if (musicState==1) {
            if (unityAPI != null) {
                LogUtils.info(TAG, "start music player");
                unityAPI.setMusicState(true);
            }
            StateController.getInstance().setMusicPlaying(true);
        } else {
            if (unityAPI != null) {
                LogUtils.info(TAG, "stop music player");
                unityAPI.setMusicState(false);
            }
            // The pid mappings are dropped once music is off; playingAppMap itself is left as it
            // is.
            pidToAppName.clear();
            StateController.getInstance().setMusicPlaying(false);
        }
    }

    /**
     * Registers the listener first, then takes a snapshot of the tracks that are playing now.
     */
    public  void start() {
        registerAudioFeatureCallback();
        updateMusicState();
    }

    /**
     * audioFeatures is kept, while mAudioManager is set to null so that a repeated stop skips the
     * server-state cleanup.
     */
    public  void stop() {
        if (audioFeatures != null && audioFeatureCallback != null) {
            audioFeatures.unregisterAudioFeatureCallback(audioFeatureCallback, "TrackState:",null);
        }
        if (mAudioManager != null) {
            mAudioManager.clearAudioServerStateCallback();
            mAudioManager = null;
        }
    }

    /**
     * Parses the "GetPlayTrackInfo" reply, split on "TrackInfo". In each segment, the client name
     * runs from one character after "ClientName" to the segment's first ';', and the stream type
     * runs from after "StreamType:" to the next ';'. Example: the segment
     * "ClientName:com.example.player;StreamType:3;", with that package in the music list, yields
     * stream 3. That sets musicState to 1, adds the package with count 1 if absent and stops the
     * scan. A listed app on another stream sets 0, but scanning continues. Unlisted clients change
     * nothing. A parse error is logged and leaves musicState as set so far.
     */
    public  void updateMusicState() {
        AudioManager audioMq = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        String param = "GetPlayTrackInfo";
        String str = audioMq.getParameters(param);
        LogUtils.info(TAG, "playTrackInfo:" + str);
        try {
            if (!TextUtils.isEmpty(str)) {
                String[] infoList = str.split("TrackInfo");
                if (infoList.length > 0) {
                    for (String line : infoList) {
                        if (line.contains("ClientName")) {
                            String clientName = line.substring(line.indexOf("ClientName") + 10 + 1, line.indexOf(";"));
                            LogUtils.info(TAG, "clientName:" + clientName);
                            if (!TextUtils.isEmpty(clientName) && MusicAppList.musicPlayerPackages.contains(clientName)) {
                                if (line.contains("StreamType:")) {
                                    String[] tmpList1 = line.split("StreamType:");
                                    String streamStr = tmpList1[1].substring(0, tmpList1[1].indexOf(";"));
                                    LogUtils.info(TAG, "streamType:" + streamStr);
                                    int stream = Integer.parseInt(streamStr);
                                    if (stream == 3) {
                                        musicState = 1;
                                        // Uses the same class lock as the callback's count
                                        // updates.
                                        synchronized (MediaManager.class) {
                                            if (playingAppMap.get(clientName) == null) {
                                                playingAppMap.put(clientName, 1);
                                            }
                                        }
                                        break;
                                    } else {
                                        musicState = 0;
                                    }
                                }
                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error(TAG, e.getMessage());
        }

        LogUtils.info(TAG, "update,playingAppMap:" + GsonUtil.bean2Json(playingAppMap)+
                "musicState:" + musicState);
        // Called directly on the caller's thread rather than through postExecute.
        onPostExecute();
    }

    /**
     * Counts the keys that are not in the music list. musicState is 0 when that covers every key
     * or the map is empty, otherwise 1. Example: {listed app:1, other app:2} gives a count of 1
     * against a size of 2, so musicState is 1.
     */
    public void updateMusicStateFromMap() {
        if (playingAppMap != null && !playingAppMap.isEmpty()) {
            int count = 0;
            for (Iterator<String> iterator = playingAppMap.keySet().
                    iterator(); iterator.hasNext(); ) {
                String app = iterator.next();
                if (!isWhiteListed(app)) {
                    count++;
                }
            }
            if (count == playingAppMap.size()) {
                musicState = 0;
            } else {
                musicState = 1;
            }
        } else {
            musicState = 0;
        }
    }

    /**
     * Handles "TrackState:" events; onCallback is synchronized on the listener, so events are
     * processed one at a time.
     */
    private class AudioFeatureListener extends AudioFeatures.AudioFeatureCallback {

        AudioFeatureListener(Context context, String featureId, Object client) {
            super(context, featureId, client);
        }

        @Override
        public synchronized String onCallback(String arg0, Object arg1) {
            LogUtils.debug(TAG, "onCallback arg0=" + arg0);
            try {
                if (TextUtils.isEmpty(arg0)) {
                    return null;
                }

                if (arg0.startsWith("TrackState:")) {
                    // Strips the 11-character "TrackState:" prefix, then reads the fields by
                    // position. Example: "TrackState:pid=1234;streamType=3;playState=1;" gives pid
                    // 1234, streamType 3 and playState 1.
                    String value = arg0.substring(11);
                    String[] strArray = value.split(";");

                    int pid = Integer.valueOf(strArray[0].split("=")[1]);
                    // If the system returns no name for the pid, the name recorded when that pid
                    // started playing is used instead.
                    String processName = SystemUtils.getProcessName(context, pid);
                    if (TextUtils.isEmpty(processName)) {
                        LogUtils.debug(TAG,"系统中没获取到");
                        processName = pidToAppName.get(pid);
                    }
                    LogUtils.debug(TAG,"processNameFromPid:" + processName);

                    // Events from non-positive pids, unknown processes or unlisted apps are
                    // ignored here, though the finally block still runs.
                    if (pid <= 0 || TextUtils.isEmpty(processName) ||
                            !MusicAppList.musicPlayerPackages.contains(processName)) {
                        LogUtils.info(TAG,"not white process playing");
                        return null;
                    }

                    String playStateStr = strArray[2].split("=")[1];

                    int streamType = Integer.valueOf(strArray[1].split("=")[1]);
                    int playState = Integer.valueOf(playStateStr);
                    // Only music-stream events change the counts.
                    if (streamType == AudioManager.STREAM_MUSIC) {
                        LogUtils.info(TAG,"music pay state:" + playStateStr);
                        synchronized (MediaManager.class) {
                            // playState 1 adds one track and any other value removes one. Example:
                            // two starts give 2, a stop gives 1, and the next stop removes the
                            // entry.
                            if (playState == 1) {
                                if (playingAppMap.get(processName) != null) {
                                    Integer integer = playingAppMap.get(processName);
                                    playingAppMap.put(processName, integer += 1);
                                } else {
                                    playingAppMap.put(processName, 1);
                                }
                                pidToAppName.put(pid,  processName);


                            } else { //停止
                                if (playingAppMap.get(processName) != null) {
                                    Integer integer = playingAppMap.get(processName);
                                    if (integer != 1) {
                                        playingAppMap.put(processName, integer -= 1);
                                    } else {
                                        playingAppMap.remove(processName);
                                    }
                                } else {
                                    playingAppMap.remove(processName);
                                }

                            }

                        }


                    }

                }

            } catch (Exception e) {
                LogUtils.errorWithThrowable(TAG, "AudioFeatureCallback error", e);
            } finally {
                updateMusicStateFromMap();
                postExecute();
            }

            return null;
        }
    }

}

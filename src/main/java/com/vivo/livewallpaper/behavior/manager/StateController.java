/*
 * Singleton that combines a stage code (10, 20, 30 or 40) with charging and music-playing flags
 * into one state. It pushes that state to WallpaperState whenever any of its three setters is
 * called.
 */
package com.vivo.livewallpaper.behavior.manager;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.WallpaperState;

public class StateController {
    private static final String TAG = "a";
    private static volatile StateController instance;
    /**
     * Starts at 10; only the four listed values produce an update.
     */
    private volatile int stepState = 10;//阶段状态: 10/20/30/40
    private volatile boolean charging;  //是否充电
    private volatile boolean musicPlaying;  //是否听歌

    public static StateController getInstance() {
        if (instance == null) {
            synchronized (StateController.class) {
                if (instance == null) {
                    instance = new StateController();
                }
            }
        }
        return instance;
    }

   /**
    * Adds 1 for charging, 2 for music and 3 for both to the stage code. Example: stepState 20 with
    * charging only gives 21, with both flags gives 23, and with neither stays 20.
    */
   private void dealState(){
       LogUtils.info(TAG, "dealState  isMusic:" +musicPlaying+" isCharge:"+charging+" stepState:"+stepState );
       int state;
       state=stepState;

       //在阶段状态上叠加: +1充电, +2听歌, +3听歌充电
       if (state == 10) {
           if (charging && musicPlaying) state = 13;
           else if (charging) state = 11;
           else if (musicPlaying) state = 12;
       } else if (state == 20) {
           if (charging && musicPlaying) state = 23;
           else if (charging) state = 21;
           else if (musicPlaying) state = 22;
       } else if (state == 30) {
           if (charging && musicPlaying) state = 33;
           else if (charging) state = 31;
           else if (musicPlaying) state = 32;
       } else if (state == 40) {
           if (charging && musicPlaying) state = 43;
           else if (charging) state = 41;
           else if (musicPlaying) state = 42;
       } else {
           // Any other stage, such as 50, sends nothing.
           return;
       }
       WallpaperState.getInstance().setState(state);
   }

    public  void setStepState(int state){
        stepState = state;
        dealState();
    }

    public  void setCharging(boolean charging){
        this.charging = charging;
        dealState();
    }

    public  void setMusicPlaying(boolean musicPlaying) {
        this.musicPlaying = musicPlaying;
        dealState();
    }

}

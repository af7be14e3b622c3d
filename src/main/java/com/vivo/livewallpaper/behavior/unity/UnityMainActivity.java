/*
 * Test screen for the wallpaper scene. It fills the window with a Unity preview player, gives the
 * Unity API a resource path, a dress-up path and a stage, and then overlays a column of buttons.
 * Each button fires one API or player call with fixed arguments. The player must be constructed
 * before the API is fetched, because the player's constructor sets the static instance that the
 * getter returns. Lifecycle, configuration, focus and memory callbacks are passed on to the
 * preview player.
 */
package com.vivo.livewallpaper.behavior.unity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.vivo.livewallpaper.behavior.WallpaperApplication;
import com.vivo.livewallpaper.behavior.data.FlowerDataAdapter;
import com.vivo.livewallpaper.behavior.util.ActivityHelper;
import com.vivo.livewallpaper.behavior.util.ResUtils;
import com.vivo.livewallpaper.behaviorskylight.LiveWallpaperUnityAPI;

public class UnityMainActivity extends Activity {

    /**
     * Full-window Unity view; the pause and resume buttons also call it directly.
     */
    private UnityPreviewPlayer previewPlayer;
    /**
     * The API object created by the most recently constructed UnityPlayerExtension, fetched right
     * after previewPlayer is built.
     */
    private LiveWallpaperUnityAPI unityApi;
    /**
     * The player is added first and the button column last, so the buttons are drawn over the
     * scene.
     */
    private FrameLayout rootLayout;

    /**
     * Each button sends one hard-coded command, so the scene's reactions can be tried by hand
     * without running the wallpaper service.
     */
    private void buildTestLayout()
    {
        LinearLayout l = new LinearLayout(this);
        // -2 is WRAP_CONTENT, so the column is sized to its buttons rather than covering the whole
        // scene.
        LinearLayout.LayoutParams lsw = new LinearLayout.LayoutParams(-2,-2);
        l.setLayoutParams(lsw);
        l.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(l);

        // -1 is MATCH_PARENT. This single params object is shared by every button in the column,
        // so changing it affects all of them.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1,-1);
        Button bStartUnity = new Button(this);
        bStartUnity.setLayoutParams(lp);

        Button bSwipeScreen1 = new Button(this);
        bSwipeScreen1.setLayoutParams(lp);
        bSwipeScreen1.setText("APISetSwipeScreenStartIndex");
        bSwipeScreen1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the fixed pair (3, 8); the next button calls swipeScreen with (4, 8).
                unityApi.setSwipeScreenStartIndex(3,8);
            }
        });
        l.addView(bSwipeScreen1);

        Button bSwipeScreen2 = new Button(this);
        bSwipeScreen2.setLayoutParams(lp);
        bSwipeScreen2.setText("APISwipeScreen");
        bSwipeScreen2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unityApi.swipeScreen(4,8);
            }
        });
        l.addView(bSwipeScreen2);

        Button bAPIScreenOn = new Button(this);
        bAPIScreenOn.setLayoutParams(lp);
        bAPIScreenOn.setText("APIScreenOn");
        bAPIScreenOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The single argument 2 is fixed; the screen-off button below takes no arguments.
                unityApi.onScreenOn(2);
            }
        });
        l.addView(bAPIScreenOn);

        Button bAPIUnlockScreen = new Button(this);
        bAPIUnlockScreen.setLayoutParams(lp);
        bAPIUnlockScreen.setText("APIUnlockScreen");
        bAPIUnlockScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unityApi.unlockScreen();
            }
        });
        l.addView(bAPIUnlockScreen);

        Button bAPIScreenOff = new Button(this);
        bAPIScreenOff.setLayoutParams(lp);
        bAPIScreenOff.setText("APIScreenOff");
        bAPIScreenOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unityApi.screenOff();
            }
        });
        l.addView(bAPIScreenOff);

        Button bAPIWeatherChange = new Button(this);
        bAPIWeatherChange.setLayoutParams(lp);
        bAPIWeatherChange.setText("APIWeatherChange");
        bAPIWeatherChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unityApi.onWeatherChange(1);
            }
        });
        l.addView(bAPIWeatherChange);

        Button bAPIChangeHair = new Button(this);
        bAPIChangeHair.setLayoutParams(lp);
        bAPIChangeHair.setText("APIChangeHair3");
        bAPIChangeHair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two hair buttons pass the same three flags and differ only in the number, 3
                // here and 1 below, so the scene can be switched back and forth.
                unityApi.changeHair(true, 3, true, true);
            }
        });
        l.addView(bAPIChangeHair);

        Button bAPIChangeHair2 = new Button(this);
        bAPIChangeHair2.setLayoutParams(lp);
        bAPIChangeHair2.setText("APIChangeHair1");
        bAPIChangeHair2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unityApi.changeHair(true, 1, true, true);
            }
        });
        l.addView(bAPIChangeHair2);

        Button bAPIChangeCloak = new Button(this);
        bAPIChangeCloak.setLayoutParams(lp);
        bAPIChangeCloak.setText("APIChangeCloak3");
        bAPIChangeCloak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as the hair buttons: 3 here and 1 in the next button, with
                // identical flags.
                unityApi.changeCloak(true, 3, true, true);
            }
        });
        l.addView(bAPIChangeCloak);

        Button bAPIChangeCloak2 = new Button(this);
        bAPIChangeCloak2.setLayoutParams(lp);
        bAPIChangeCloak2.setText("APIChangeCloak1");
        bAPIChangeCloak2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unityApi.changeCloak(true, 1, true, true);
            }
        });
        l.addView(bAPIChangeCloak2);

        Button bAPIOnPause = new Button(this);
        bAPIOnPause.setLayoutParams(lp);
        bAPIOnPause.setText("pause");
        bAPIOnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the player's tryPause directly, bypassing the deadline handler. If the
                // player is already paused, only a log line is written.
                previewPlayer.tryPause();
            }
        });
        l.addView(bAPIOnPause);

        Button bAPIOnResume = new Button(this);
        bAPIOnResume.setLayoutParams(lp);
        bAPIOnResume.setText("resume");
        bAPIOnResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // tryResume resumes only if the player is paused. It always takes a new pause
                // token and passes it to the API's schedulePause.
                previewPlayer.tryResume();
            }
        });
        l.addView(bAPIOnResume);

        Button bAPIPlayDoubleAction = new Button(this);
        bAPIPlayDoubleAction.setLayoutParams(lp);
        bAPIPlayDoubleAction.setText("APIPlayDoubleAction");
        bAPIPlayDoubleAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unityApi.playDoubleAction(1);
            }
        });
        l.addView(bAPIPlayDoubleAction);

        Button bAPIAccompany = new Button(this);
        bAPIAccompany.setLayoutParams(lp);
        bAPIAccompany.setText("APIAccompany");
        bAPIAccompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two flags are fixed to true and false.
                unityApi.sendAccompany(true,false);
            }
        });
        l.addView(bAPIAccompany);

        Button bAPIChargeCloakChange = new Button(this);
        bAPIChargeCloakChange.setLayoutParams(lp);
        bAPIChargeCloakChange.setText("APIChargeCloakChange");
        bAPIChargeCloakChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unityApi.chargeCloakChange(true);
            }
        });
        l.addView(bAPIChargeCloakChange);

        Button bAPIMusicStateChange = new Button(this);
        bAPIMusicStateChange.setLayoutParams(lp);
        bAPIMusicStateChange.setText("APIMusicStateChange");
        bAPIMusicStateChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes a boxed Boolean, as does the monster-state button below.
                unityApi.setMusicState(Boolean.valueOf(true));
            }
        });
        l.addView(bAPIMusicStateChange);

        Button bAPIMonsterStateChange = new Button(this);
        bAPIMonsterStateChange.setLayoutParams(lp);
        bAPIMonsterStateChange.setText("APIMonsterStateChange");
        bAPIMonsterStateChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unityApi.monsterStateChange(Boolean.valueOf(true));
            }
        });
        l.addView(bAPIMonsterStateChange);

        Button bAPITouchScreen = new Button(this);
        bAPITouchScreen.setLayoutParams(lp);
        bAPITouchScreen.setText("APITouchScreen");
        bAPITouchScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both touch buttons use the same fixed (600, 600) pair; only the method differs.
                unityApi.touchScreen(600,600);
            }
        });
        l.addView(bAPITouchScreen);

        Button bAPILongTouchScreen = new Button(this);
        bAPILongTouchScreen.setLayoutParams(lp);
        bAPILongTouchScreen.setText("APILongTouchScreen");
        bAPILongTouchScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unityApi.longTouchScreen(600,600);
            }
        });
        l.addView(bAPILongTouchScreen);

        Button bAPIRegisterTouchCallback = new Button(this);
        bAPIRegisterTouchCallback.setLayoutParams(lp);
        bAPIRegisterTouchCallback.setText("APIRegisterTouchCallback");
        bAPIRegisterTouchCallback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Registers the string pair "UnityMainActivity" and "Toast" as the callback
                // target; the long-touch registration below passes the same pair.
                unityApi.registerTouchCallback("UnityMainActivity","Toast");
            }
        });
        l.addView(bAPIRegisterTouchCallback);

        Button bAPIRegisterLongTouchCallback = new Button(this);
        bAPIRegisterLongTouchCallback.setLayoutParams(lp);
        bAPIRegisterLongTouchCallback.setText("APIRegisterLongTouchCallback");
        bAPIRegisterLongTouchCallback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unityApi.registerLongTouchCallback("UnityMainActivity","Toast");
            }
        });

        l.addView(bAPIRegisterLongTouchCallback);

        Button bAPIUnloadAllAssets = new Button(this);
        bAPIUnloadAllAssets.setLayoutParams(lp);
        bAPIUnloadAllAssets.setText("APIUnloadAllAssets");
        bAPIUnloadAllAssets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unityApi.onReady();
            }
        });
        l.addView(bAPIUnloadAllAssets);

        Button bAPISetNewDressupLoadingPath = new Button(this);
        bAPISetNewDressupLoadingPath.setLayoutParams(lp);
        bAPISetNewDressupLoadingPath.setText("APISetNewDressupLoadingPath");
        bAPISetNewDressupLoadingPath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the literal "123" through the same call that onCreate uses with a full
                // directory path.
                unityApi.setNewDressupLoadingPath("123");
            }
        });
        l.addView(bAPISetNewDressupLoadingPath);

        Button bAPILongTouchScreen2 = new Button(this);
        bAPILongTouchScreen2.setLayoutParams(lp);
        bAPILongTouchScreen2.setText("APILongTouchScreen");
        bAPILongTouchScreen2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeats the call of the earlier long-touch button with the same arguments.
                unityApi.longTouchScreen(600,600);
            }
        });
        l.addView(bAPILongTouchScreen2);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the player can react to rotation or size changes without the activity being
        // recreated.
        previewPlayer.configurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Requested before super.onCreate and setContentView, because the platform only accepts
        // window features before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        rootLayout = new FrameLayout(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1,-1);
        rootLayout.setLayoutParams(lp);
        setContentView(rootLayout);

        FlowerDataAdapter.getInstance().reloadWallpaperListFromLocal(getApplicationContext());
        // Built with the application context rather than this activity.
        previewPlayer = new UnityPreviewPlayer(WallpaperApplication.getAppContext());
        rootLayout.addView(previewPlayer);

        // Gives the player view focus, so key events go to it rather than to the buttons added
        // later.
        previewPlayer.requestFocus();

        // Must follow the player's construction; before any UnityPlayerExtension exists, the
        // getter logs an error and returns null.
        unityApi = UnityPlayerExtension.getLiveWallpaperUnityAPI();
        // Both halves of the returned pair go to setResourceLoadingPath unchanged.
        Pair<Integer,String> res = ResUtils.getResourceLoadingPath(5,1);
        unityApi.setResourceLoadingPath( res.first,res.second);
        unityApi.setNewDressupLoadingPath("/data/bbkcore/bbkthemeres/novoland/104");

        // The stage uses the same first two numbers, 5 and 1, as the resource path request.
        unityApi.setCurrentStage(5,1,0);

        // Built last, so the column sits above the player in the FrameLayout.
        buildTestLayout();

    }

    @Override
    protected void onDestroy() {
        // The player is torn down before the activity's own teardown runs.
        previewPlayer.destroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        previewPlayer.lowMemory();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // These are UnityPlayer's own pause and resume, not tryPause and tryResume, so the paused
        // flag and pause token in UnityPlayerExtension are not changed here.
        previewPlayer.pause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        previewPlayer.resume();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical running level releases player memory; all other trim levels are passed
        // to super alone.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            previewPlayer.lowMemory();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Passes focus gains and losses straight to the player.
        previewPlayer.windowFocusChanged(hasFocus);
    }

}

/*
 * A test screen whose buttons each fire one action by hand: setting the wallpaper, resetting
 * permission flags, signing in to and out of IM, sending partner, friend, dress and account
 * requests, toggling the accompany state, and opening other activities. onCreate sets the layout,
 * initialises the account facade and then binds two groups of buttons, so each binder needs the
 * views to exist already. The current user's openId comes either from the VivoAccountManager
 * singleton or from the accountManager facade. Requests are fire-and-forget through start(), and
 * results go to the log or, from callbacks, to a toast posted with runOnUiThread.
 */
package com.vivo.livewallpaper.behavior.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.vivo.livewallpaper.behavior.bridge.BehaviorDataStore;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behavior.util.WallpaperMetaHandler;
import com.vivo.livewallpaper.behavior.unity.UnityMainActivity;
import com.vivo.livewallpaper.behavior.unity.UnityPlayerExtension;
import com.vivo.livewallpaper.behaviorskylight.LiveWallpaperUnityAPI;
import com.vivo.livewallpaper.behaviorskylight.R;
import com.vivo.livewallpaper.behaviorskylight.WallpaperApplication;
import com.vivo.livewallpaper.behaviorskylight.util.PermissionUtils;
import com.vivo.livewallpaper.behaviorskylight.beans.AccompanyBean;
import com.vivo.livewallpaper.behaviorskylight.immersion.friends.CommonPresenter;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.window.LightWindow;
import com.vivo.livewallpaper.behaviorskylight.settings.BehaviorSettingsActivity;
import com.vivo.livewallpaper.common.thread.TaskExecutor;
import com.vivo.livewallpaper.im.api.ImListener;
import com.vivo.livewallpaper.im.manager.ImManager;
import com.vivo.livewallpaper.lightmeet.request.UserInfoCallback;
import com.vivo.livewallpaper.lightmeet.request.UserInfoRequest;
import com.vivo.livewallpaper.user.ModifyDressRequest;
import com.vivo.livewallpaper.user.QueryDressCallback;
import com.vivo.livewallpaper.user.QueryDressRequest;
import com.vivo.livewallpaper.friend.request.AddFriendRequest;
import com.vivo.livewallpaper.friend.request.FriendsListCallback;
import com.vivo.livewallpaper.friend.request.GetFriendsListRequest;
import com.vivo.livewallpaper.partner.CreatePartnerCallback;
import com.vivo.livewallpaper.partner.CreatePartnerRequest;
import com.vivo.livewallpaper.partner.CreatePartnerV2Request;
import com.vivo.livewallpaper.partner.DeletePartnerCallback;
import com.vivo.livewallpaper.partner.DeletePartnerRequest;
import com.vivo.livewallpaper.partner.QueryPartnerRequest;
import com.vivo.livewallpaper.discover.DiscoverActivity;
import com.vivo.livewallpaper.vivoaccount.VivoAccountManager;
import com.vivo.livewallpaper.vivoaccount.data.UserInfoEntry;
import com.vivo.livewallpaper.vivoaccount.facade.VivoAccountFacade;
import com.vivo.tipssdk.TipsSdk;

import java.util.ArrayList;

/**
 * 测试功能页面
 */
public class MainActivity extends Activity {
    /**
     * Made on the first press of the test-window button and kept afterwards, so every LightWindow
     * opened from this activity gets the same CommonPresenter.
     */
    CommonPresenter testWindowState;
    /**
     * Built in the constructor, so it is never null, but init(this) runs only in onCreate; the
     * dress, partner-query and account-info buttons read the openId from it, while the other
     * buttons ask the VivoAccountManager singleton instead.
     */
    private VivoAccountFacade accountManager;

    /**
     * Only creates the facade; it needs init with a context before its openId is read, which
     * onCreate does before any button is bound.
     */
    public MainActivity() {
        this.accountManager = new VivoAccountFacade();
    }

    /**
     * Needs setContentView to have run, because each button is looked up with findViewById in
     * activity_main. Every block sets a label where one is given, then a click listener that
     * starts one action; none of the listeners keeps state except the test-window button.
     */
    private void bindPrimaryButtons() {
        Button button = (Button)findViewById(R.id.setWallpaper);
        // The label ends with the device model name that WallpaperMetaHandler reports, so the
        // screen shows which model the wallpaper call runs on.
        button.setText("\u8bBE\u7F6E\u58C1\u7EB8" + WallpaperMetaHandler.getDeviceModelName());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { WallpaperHelper.setWallpaper(MainActivity.this, false); }
        });
        Button button2 = (Button)findViewById(R.id.setPermission);
        button2.setText("\u91CD\u7F6E\u6B65\u6570\u6743\u9650");
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes false to both the step-permission flag and the comply-approval flag
                // through PermissionUtils; the two calls are independent and can run in either
                // order.
                PermissionUtils.setBehaviorStep(MainActivity.this, false);
                PermissionUtils.setComplyApprove(MainActivity.this, false);
            }
        });
        Button button3 = (Button) this.findViewById(R.id.setPermissionLight);
        button3.setText("IM\u9a8c\u8bc1\u662f\u5426\u5728\u7ebf");
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list holds one entry, the current user's own openId, so sendMessages is
                // aimed at the signed-in account itself; its result code and error text only go to
                // the log.
                ArrayList<String> userList = new ArrayList<>();
                // The openId is fetched twice from the singleton, once for the log line and once
                // for the list, so both show the value as it stands at click time.
                LogUtils.info("MainActivity", "OPENID:" + VivoAccountManager.getInstance(MainActivity.this).getOpenId());
                userList.add(VivoAccountManager.getInstance(MainActivity.this).getOpenId());
                ImManager.getInstance(MainActivity.this).sendMessages(userList, new ImListener() {
                    @Override
                    public void onResult(int resultCode, String erroStr) {
                        LogUtils.info("MainActivity", "isUserOnLine code:" + resultCode + "reason:" + erroStr);
                    }
                }, 1000);
            }
        });
        Button button4 = (Button) this.findViewById(R.id.startEditor);
        button4.setText("\u6A21\u62DFIM\u79BB\u7EBF");
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ImManager is obtained with the application context while the account values come
                // through the activity; the signOut result is only logged.
                ImManager.getInstance(WallpaperApplication.getAppContext()).signOut(VivoAccountManager.getInstance(MainActivity.this).getOpenId(), VivoAccountManager.getInstance(MainActivity.this).getUserName(), new ImListener() {
                    @Override
                    public void onResult(int resultCode, String erroStr) {
                        LogUtils.info("MainActivity", "signOut code:" + resultCode + "reason:" + erroStr);
                    }
                });
            }
        });
        Button button5 = (Button)findViewById(R.id.sdkTest);
        button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whether enterTips managed to open the tips page is only logged at debug level;
                // nothing is shown on screen.
                final boolean enterTips = TipsSdk.getInstance().enterTips();
                LogUtils.debug("MainActivity", "\u662F\u5426\u8DF3\u8F6C\u6210\u529F\uFF1A" + enterTips);
            }
        });
        Button button6 = (Button)findViewById(R.id.startNewEditor);
        button6.setText("\u6A21\u62DFIM\u5237\u65B0");
        button6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sign-in with a chain of retries: code 1004 registers, re-applies the current
                // environment and signs in again; if that retry returns 2, the account logs in and
                // a third sign-in follows. Code 2 on the first try logs in and signs in again.
                // Code 1006 is logged as already logged in, and any other code is only logged.
                // Every lookup here uses the application context.
                ImManager.getInstance(WallpaperApplication.getAppContext()).signIn(VivoAccountManager.getInstance(WallpaperApplication.getAppContext()).getOpenId(), VivoAccountManager.getInstance(WallpaperApplication.getAppContext()).getUserName(), (resultCode, erroStr) -> {
                    LogUtils.info("MainActivity", "refreshIMLogin code:" + resultCode + " reason:" + erroStr);
                    if (resultCode == 1004) {
                        ImManager.getInstance(WallpaperApplication.getAppContext()).register();
                        // Passes back the environment that ImManager already holds, unlike
                        // imSignIn, which always sets 1 after register.
                        ImManager.getInstance(WallpaperApplication.getAppContext()).setEnvironment(ImManager.getInstance(WallpaperApplication.getAppContext()).getEnvironment());
                        ImManager.getInstance(WallpaperApplication.getAppContext()).signIn(VivoAccountManager.getInstance(WallpaperApplication.getAppContext()).getOpenId(), VivoAccountManager.getInstance(WallpaperApplication.getAppContext()).getUserName(), (resultCode1, erroStr1) -> {
                            LogUtils.info("MainActivity", "refreshIMLogin code:" + resultCode1 + " reason:" + erroStr1);
                            if (resultCode1 == 2) {
                                // login gets null as its first argument here, whereas imSignIn
                                // passes the activity; the sign-in inside the callback runs only
                                // once login reports back.
                                VivoAccountManager.getInstance(WallpaperApplication.getAppContext()).login(null, () -> {
                                    // openId and userName are read inside the login callback, so
                                    // the sign-in uses the account values as they stand after
                                    // login finished.
                                    ImManager.getInstance(WallpaperApplication.getAppContext()).signIn(VivoAccountManager.getInstance(WallpaperApplication.getAppContext()).getOpenId(), VivoAccountManager.getInstance(WallpaperApplication.getAppContext()).getUserName(), (resultCode11, erroStr11) -> LogUtils.info("MainActivity", "relogin refreshIMLogin code:" + resultCode11 + " reason:" + erroStr11));
                                });
                            }
                        });
                    } else if (resultCode == 2) {
                        VivoAccountManager.getInstance(WallpaperApplication.getAppContext()).login(null, () -> {
                            ImManager.getInstance(WallpaperApplication.getAppContext()).signIn(VivoAccountManager.getInstance(WallpaperApplication.getAppContext()).getOpenId(), VivoAccountManager.getInstance(WallpaperApplication.getAppContext()).getUserName(), (resultCode12, erroStr12) -> LogUtils.info("MainActivity", "relogin refreshIMLogin code:" + resultCode12 + " reason:" + erroStr12));
                        });
                    } else if (resultCode == 1006) {
                        LogUtils.info("MainActivity", "refreshIMLogin  im already login");
                    }
                });
            }
        });
        Button button7 = (Button)findViewById(R.id.startTestWindow);
        button7.setText("\u6253\u5F00\u6D4B\u8BD5window");
        button7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lazy creation: the first click makes the presenter and later clicks reuse it, so
                // state kept by showBackgroundWindow carries over between windows.
                if (testWindowState == null) {
                    testWindowState = new CommonPresenter();
                }
                // The presenter's background window is shown before the new LightWindow gets the
                // presenter through setData and is shown itself.
                testWindowState.showBackgroundWindow();
                // A fresh LightWindow is made on each click, so repeated presses each show a new
                // window bound to the same presenter.
                LightWindow lightWindow = new LightWindow();
                lightWindow.setData(testWindowState);
                lightWindow.showWindow();
            }
        });
        Button button8 = (Button)findViewById(R.id.startSettingActivity);
        button8.setText("\u6253\u5F00\u9884\u89C8\u8BBE\u7F6E\u9875");
        button8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, BehaviorSettingsActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });
        Button button9 = (Button)findViewById(R.id.startDiscoverActivity);
        button9.setText("\u6253\u5F00\u53D1\u73B0\u6D4B\u8BD5");
        button9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, DiscoverActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });
        Button button10 = (Button)findViewById(R.id.testCreatePartnerV2);
        button10.setText("\u661f\u5149\u540C\u884CV2");
        button10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The V2 create request uses the singleton openId and an empty string as its third
                // argument, and no callback is set, so the outcome is not reported here.
                new CreatePartnerV2Request(getApplicationContext(), VivoAccountManager.getInstance(WallpaperApplication.getAppContext()).getOpenId(), "").start();
            }
        });

        Button button11 = (Button)findViewById(R.id.startUnityActivity);
        button11.setText("\u6253\u5F00UnityActivity");
        button11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, UnityMainActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });

        Button button12 = (Button)findViewById(R.id.login);
        button12.setText("\u6A21\u62DF\u540C\u884C");
        button12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Unity bridge can be null and is checked; without it only the stored
                // AccompanyBean below is updated.
                LiveWallpaperUnityAPI unityAPI = UnityPlayerExtension.getLiveWallpaperUnityAPI();
                if (unityAPI != null){
                    unityAPI.sendAccompany(true, true);
                }

                // Read-modify-write of the shared bean in BehaviorDataStore: the flag is set to
                // true and the same bean is stored again, so the store's copy is updated even
                // while Unity is not running.
                AccompanyBean bean = BehaviorDataStore.getInstance().getAccompanyBean();
                bean.setAccompany(true);
                BehaviorDataStore.getInstance().setAccompanyBean(bean);
            }
        });

        Button button13 = (Button)findViewById(R.id.online);
        button13.setText("\u6A21\u62DF\u53D6\u6D88\u540C\u884C");
        button13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling only notifies Unity with false, false; the stored AccompanyBean keeps
                // whatever accompany flag the button above last wrote.
                LiveWallpaperUnityAPI unityAPI = UnityPlayerExtension.getLiveWallpaperUnityAPI();
                if (unityAPI != null){
                    unityAPI.sendAccompany(false, false);
                }
            }
        });

        Button button14 = (Button)findViewById(R.id.dress);
        button14.setText("\u4E0A\u4F20\u88C5\u626E\u72B6\u6001");
        button14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uploads the fixed string "OOOFFF" for the facade's openId; no callback is set,
                // so success or failure is not reported.
                new ModifyDressRequest(MainActivity.this, accountManager.getOpenId(), "OOOFFF").start();
            }
        });


        Button button15 = (Button)findViewById(R.id.query_dress);
        button15.setText("\u67E5\u8BE2\u5BF9\u65B9\u88C5\u626E\u72B6\u6001");
        button15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Queries a fixed id. Both callbacks post their toast through runOnUiThread, so
                // they work on whatever thread the request delivers them on; a success shows the
                // raw result string, a failure the failure text.
                new QueryDressRequest(MainActivity.this, "12345678").setCallback(new QueryDressCallback() {
                    @Override
                    public void onDressQueried(String result) {
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MainActivity.this, result, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onDressQueryFailed(String failure) {
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MainActivity.this, failure, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).start();
            }
        });

        Button button16 = (Button)findViewById(R.id.create);
        button16.setText("\u4E0A\u4F20\u661F\u5149\u540C\u884C\u4F19\u4F34");
        button16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends a fixed pair of ids with false as the last argument; both outcomes are
                // only logged, and the session id, key and needUpload from a success are dropped.
                new CreatePartnerRequest(MainActivity.this, "03f736df4d7f792a", "9b174445c7b018e4", false).setCallback(new CreatePartnerCallback() {
                    @Override
                    public void onCreateFailed(String errMsg, String reply, int code) {
                        LogUtils.info("MainActivity", "onCreateFailed");
                    }

                    @Override
                    public void onCreateSucceeded(String sessionId, String sessionKey, boolean needUpload) {
                        LogUtils.info("MainActivity", "onCreateSuccess");
                    }
                }).start();
            }
        });

        Button button17 = (Button)findViewById(R.id.delete);
        button17.setText("\u5220\u9664\u661f\u5149\u540C\u884C\u4F19\u4F34");
        button17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes the partner for the current singleton openId; both callbacks are empty,
                // so the result is neither logged nor shown.
                new DeletePartnerRequest(MainActivity.this, VivoAccountManager.getInstance(MainActivity.this).getOpenId()).setCallback(new DeletePartnerCallback() {
                    @Override
                    public void onPartnerDeleted(String sessionId) {
                    }

                    @Override
                    public void onPartnerDeleteFailed(String sessionId) {
                    }
                }).start();
            }
        });
    }

    /**
     * Binds the second group of buttons the same way as bindPrimaryButtons: label, then a listener
     * that starts one request or activity. It is called right after that method in onCreate.
     */
    private void bindSocialButtons()
    {
        Button v2_startUnityActivity = (Button)this.findViewById(R.id.antomaticAdd);
        v2_startUnityActivity.setText("\u4E92\u52A0\u597D\u53CB");
        v2_startUnityActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds a friend link between two fixed ids; no callback is set, so the outcome is
                // not reported.
                new AddFriendRequest(MainActivity.this, "099070a40cac9210", "25b68a2485f104f5").start();
            }
        });

        Button v2_login = (Button)this.findViewById(R.id.getFriendList);
        v2_login.setText("\u597D\u53CB\u5217\u8868");
        v2_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches the friend list for a fixed id; each returned entry is logged with its
                // toString. On failure only a fixed message is logged, without the failure code.
                new GetFriendsListRequest(MainActivity.this, "099070a40cac9210", new FriendsListCallback() {
                    @Override
                    public void onSuccess(ArrayList<UserInfoEntry> ids, int frequency, int polling) {
                        // frequency and polling are ignored; only the friends are logged.
                        for (UserInfoEntry id : ids) {
                            LogUtils.debug("MainActivity", "\u597D\u53CB\u5217\u8868\uFF1A" + id.toString());
                        }
                    }

                    @Override
                    public void onFailure(int failure) {
                        LogUtils.debug("MainActivity", "\u67E5\u8BE2\u597D\u53CB\u5217\u8868\u5931\u8D25\uFF01");
                    }
                }).start();
            }
        });

        Button v2_online = (Button)this.findViewById(R.id.query);
        v2_online.setText("\u67E5\u8BE2\u661f\u5149\u540C\u884C\u4F19\u4F34");
        v2_online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the partner query for the facade's openId without a callback, so any
                // reply is handled only inside the request.
                new QueryPartnerRequest(MainActivity.this, accountManager.getOpenId()).start();
            }
        });

        // No label is set here, so the button keeps its layout text; the click delegates the whole
        // sign-in flow to imSignIn.
        Button button20 = (Button)findViewById(R.id.im_sign);
        button20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imSignIn();
            }
        });

        Button v2_fetch_account_info = (Button)this.findViewById(R.id.account);
        v2_fetch_account_info.setText("\u8D26\u6237\u4FE1\u606F\u67E5\u8BE2");
        v2_fetch_account_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the account info for the facade's openId; the callback posts a long
                // toast showing the entry's nickname, avatar and gender.
                new UserInfoRequest(MainActivity.this, accountManager.getOpenId()).setCallback(new UserInfoCallback() {
                    @Override
                    public void onResult(String openId, UserInfoEntry entry) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MainActivity.this, "\u8D26\u6237\u4FE1\u606F " + " " + entry.getNickName() + ", " + entry.getAvartar() + ", " + entry.getGender(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }).start();
            }
        });

        Button pushTurnOn = (Button) this.findViewById(R.id.push_turn_on);
        pushTurnOn.setText("\u5f00\u542fpush\u6d88\u606f\u63a5\u6536");
        pushTurnOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // turnOnPush runs on TaskExecutor, not on the UI thread that handled the click.
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        com.vivo.livewallpaper.push.manager.PushManager.getInstance(MainActivity.this).turnOnPush();
                    }
                });
            }
        });

        Button startAodTime = (Button) this.findViewById(R.id.start_aod);
        startAodTime.setText("\u5f00\u542f\u7184\u5c4f\u65f6\u949f\u6d4b\u8bd5");
        startAodTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens AodTestActivity from this activity's context.
                startActivity(new Intent(MainActivity.this, AodTestActivity.class));
            }
        });
    }

    /**
     * Calls register and sets environment 1 on the calling thread, then signs in on a TaskExecutor
     * thread. Result 2 logs the account in again and signs in once more, without a listener.
     * Result 0 shows a toast on the UI thread, and any other result is ignored.
     */
    private void imSignIn()
    {
        ImManager im = ImManager.getInstance(this);
        im.register();
        im.setEnvironment(1);

        // openId and userName are read once, before the pause, for the first sign-in. The
        // sign-in after a re-login reads them again once login has finished.
        final String openId = VivoAccountManager.getInstance(this).getOpenId();
        final String userName = VivoAccountManager.getInstance(this).getUserName();

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The sign-in starts at least 500 ms after register and setEnvironment
                    // returned. An interrupt during the sleep, or any exception thrown by signIn,
                    // ends up in the empty catch, so nothing is signed in and nothing is reported.
                    Thread.sleep(500);
                    im.signIn(openId, userName, new ImListener() {
                        @Override
                        public void onResult(int i, String str) {
                            // 2: the account has to log in again before signing in to IM
                            if (i == 2) {
                                // The login is tied to this activity and its listener gets no
                                // arguments; the follow-up sign-in starts only from that callback.
                                VivoAccountManager.getInstance(MainActivity.this).login(MainActivity.this, new com.vivo.livewallpaper.vivoaccount.core.OnLoginResultListener() {
                                    @Override
                                    public void onResult() {
                                        // The two-argument signIn has no listener, so whether the
                                        // second sign-in succeeded is neither logged nor shown.
                                        im.signIn(VivoAccountManager.getInstance(MainActivity.this).getOpenId(), VivoAccountManager.getInstance(MainActivity.this).getUserName());
                                    }
                                });
                            }

                            // Only code 0 shows the toast, and runOnUiThread is needed because
                            // this listener can be called off the UI thread; a code of 2 only
                            // leads to the re-login above.
                            if (i == 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(MainActivity.this, "\u767b\u5f55\u6210\u529f", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, because Android refuses window
        // features once content has been added.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        // The facade is initialised before the buttons are bound, so listeners that read
        // accountManager.getOpenId find it ready.
        accountManager.init(this);

        // Both binders depend on the views inflated by setContentView above; their order between
        // each other does not matter.
        bindPrimaryButtons();

        bindSocialButtons();
    }

    /**
     * Only passes on to the superclass; this activity holds nothing of its own to release, and
     * testWindowState is left as it is.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Logs the pause before handing on to the superclass, so the log line shows up even if the
     * activity goes no further.
     */
    @Override
    protected void onPause() {
        LogUtils.debug("MainActivity", "onPause");
        super.onPause();
    }

    /**
     * Logs after the superclass has resumed the activity; together with onPause this traces visits
     * to the screen in the debug log.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug("MainActivity", "onResume");
    }
}

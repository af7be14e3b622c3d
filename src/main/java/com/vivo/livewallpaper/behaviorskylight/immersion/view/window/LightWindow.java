/*
 * Hosts the main tabbed panel: a ViewPager2 of pages from WindowPagerAdapter, linked to a
 * TabLayout whose tab text fades between two colours on selection. showWindow reads the accompany
 * state, builds the tabs and pager, and registers a settings observer that keeps that state
 * current. onTouchDown registers a local login receiver on the handler, and hideWindow undoes
 * these registrations and releases the adapter. Tab selection flows through tabSelectedListener
 * into updateCurrentPosition, which tells the adapter which page is active, while
 * pageChangeCallback only reports exposure. A forced-logout broadcast closes the window.
 */
package com.vivo.livewallpaper.behaviorskylight.immersion.view.window;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.vivo.livewallpaper.behavior.WallpaperApplication;
import com.vivo.livewallpaper.behavior.analytics.DataAnalyticsManager;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.R;
import com.vivo.livewallpaper.behaviorskylight.beans.AccompanyBean;
import com.vivo.livewallpaper.behaviorskylight.editor.EditorResourceIds;
import com.vivo.livewallpaper.behaviorskylight.editor.data.utils.GsonUtil;
import com.vivo.livewallpaper.behaviorskylight.immersion.ResourceIds;
import com.vivo.livewallpaper.behaviorskylight.immersion.friends.DismissListener;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.adapter.WindowPagerAdapter;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.window.base.ParentLargeWindow;
import com.vivo.livewallpaper.behaviorskylight.util.FontSizeUtils;
import com.vivo.livewallpaper.behaviorskylight.util.SettingsUtils;
import com.vivo.livewallpaper.behaviorskylight.util.SkyLightUtils;
import com.vivo.livewallpaper.util.DisplayUtil;
import com.vivo.vivowidget.VTabLayout;

/**
 主弹窗
 */
public class LightWindow extends ParentLargeWindow {
    private static final String TAG = "LightWindow";
    private WindowPagerAdapter adapter;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private AccompanyBean accompanyBean;
    /**
     * Last position handed to the adapter. -1 means none yet, so the first selection after
     * initViewPager always reaches the adapter.
     */
    private int currentPosition = -1;
    /**
     * Guards the settings observer, so repeated showWindow calls register it once and hideWindow
     * unregisters it only when it is registered.
     */
    private boolean observerRegistered;


    /**
     * One animator per direction is shared by all tabs. selectedTabView and unselectedTabView name
     * the tab each animator is currently colouring.
     */
    ValueAnimator selectedAnimator;
    ValueAnimator unselectedAnimator;
    TextView selectedTabView;
    TextView unselectedTabView;

    public LightWindow() {
        super(R.layout.window_light_layout, "LightWindow", 602);
    }


    private final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            LogUtils.debug(TAG, "onPageSelected =" + position);
            // Exposure positions are 1-based, so page 0 reports 1.
            DataAnalyticsManager.reportTabExposure(position+1);
        }
    };

    /**
     * Refreshes accompanyBean when the accompany_change setting changes. The new value only
     * affects the start page the next time initViewPager runs.
     */
    private final ContentObserver accompanyObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LogUtils.debug(TAG, "[AccompanyChange]");
            syncAccompanyState();
        }
    };
    //动态广播注册登陆状态监听
    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            try {
                String action = intent.getAction();
                LogUtils.info(TAG, "FriendsPagerViewHolder broadcastReceiver action: " + action);
                // Only a login_success broadcast with status 0 counts as a forced logout. A
                // missing status reads as -1 and is ignored.
                if ("vivo.behaviorskylight.broadcast.action.login_success".equals(action)) {
                    int status = intent.getIntExtra("status", -1);
                    if (status == 0) {
                        LogUtils.info(TAG, "force logout ");
                        hideWindow();
                    }
                }
            }catch (Exception e){
                LogUtils.errorWithThrowable(TAG,"mBroadcastReceiver",e);
            }
        }
    };

    private final TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            LogUtils.debug(TAG,
                    "onTabSelected, mCurrentPosition=" + currentPosition + ", tab="
                            + tab.getPosition());
            startTabSelectAnim(tab.getCustomView(), true);
            updateCurrentPosition(tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            startTabSelectAnim(tab.getCustomView(), false);
        }

        // Reselecting runs the same path, but updateCurrentPosition skips the adapter when the
        // position has not changed.
        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            LogUtils.debug(TAG,
                    "onTabReselected, mCurrentPosition=" + currentPosition + ", tab="
                            + tab.getPosition());
            startTabSelectAnim(tab.getCustomView(), true);
            updateCurrentPosition(tab.getPosition());
        }
    };

    /**
     * A tab whose custom view is not a TextView gets no fade, and neither does any tab before the
     * animators exist. In the first case the target is recorded as null, so the update listeners
     * skip it. Restarting the shared animator moves the fade to the new tab.
     */
    private void startTabSelectAnim(View view, boolean selected) {
        TextView tv = view instanceof TextView ? (TextView) view : null;
        LogUtils.debug(TAG, "[startTabSelectAnim] " + (tv != null));
        if (selected) {
            selectedTabView = tv;
            if (selectedTabView == null || selectedAnimator == null) {
                return;
            }
            selectedAnimator.start();
        } else {
            unselectedTabView = tv;
            if (unselectedTabView == null || unselectedAnimator == null) {
                return;
            }
            unselectedAnimator.start();
        }
    }

    private void updateCurrentPosition(int newPosition) {
        // Skips when there is no adapter or the position is unchanged, so the adapter hears about
        // each page once per change.
        if (adapter != null && this.currentPosition != newPosition) {
            this.currentPosition = newPosition;
            adapter.onPageSelected(newPosition);
        }
    }

    /**
     * Pages signal dismissal through this listener, which hands the flag to animateContent.
     */
    private final DismissListener dismissListener = dismiss -> animateContent(dismiss);

    /**
     * Clears old tabs and listeners first so repeated showWindow calls do not stack them. It then
     * rebuilds the animators and adds one tab per hint resource, with long press and tooltips
     * turned off.
     */
    private void initTabs() {
        tabLayout = (TabLayout) contentView.findViewById(R.id.windowTitleTabLayout);
        initTabAnimators();
        tabLayout.setTabMode(0);
        tabLayout.removeAllTabs();
        tabLayout.clearOnTabSelectedListeners();
        for (int resId : EditorResourceIds.hintResIds) {
            String tabTitle = context.getResources().getString(resId);
            TabLayout.Tab tab = tabLayout.newTab().setText(tabTitle);
            tab.view.setLongClickable(false);
            tab.view.setTooltipText(null);
            tabLayout.addTab(tab);
        }

        tabLayout.addOnTabSelectedListener(tabSelectedListener);
    }

    private void initViewPager() {
        viewPager = (ViewPager2) contentView.findViewById(R.id.windowViewPager);
        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        int fontLevel = FontSizeUtils.getFontScaleLevel(WallpaperApplication.getAppContext());
        int height;
        // Pager height in dp depends on the font scale level. For example, level 7 gives 428 dp
        // and level 6 gives 355 dp, both then converted to pixels. Every other level uses 315 dp.
        switch (fontLevel) {
            case 6:
                height = 355;
                break;
            case 7:
                height = 428;
                break;
            default:
                height= 315;
        }
        height = (int) DisplayUtil.dpToPx(height);
        layoutParams.height = height;
        viewPager.setLayoutParams(layoutParams);
        adapter = new WindowPagerAdapter(context, dismissListener);
        // A fresh adapter replaces any previous one, so the remembered position is reset along
        // with it.
        currentPosition = -1;
        viewPager.setAdapter(adapter);
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
        // Keeps up to four pages on each side alive, so switching tabs does not recreate them.
        viewPager.setOffscreenPageLimit(4);
        int defaultPage = 0;
        int selectedPage = defaultPage;
        // When accompanying is active, the pager opens on page 2 instead of page 0. A null bean
        // keeps page 0.
        if(accompanyBean != null && accompanyBean.isAccompany()){
            selectedPage = 2;
        }

        (new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            // Each tab gets a custom TextView titled from pairStyleIds at the same index, which
            // startTabSelectAnim needs for its fade. attach replaces the tabs made in initTabs
            // with these.
            String tabTitle = context.getResources().getString(ResourceIds.pairStyleIds[position]);
            tab.setCustomView((View) createTabView(context, tabTitle));
            tab.view.setLongClickable(false);
            tab.view.setTooltipText((CharSequence) null);
        })).attach();
        // Set after attach and without smooth scrolling, so the mediator also selects the matching
        // tab.
        viewPager.setCurrentItem(selectedPage, false);
    }

    private void initTabAnimators() {
        int normalColor = -5131855;
        int selectedColor = -16777216;

        // Fades text from the normal to the selected colour over 200 ms, after a 100 ms delay.
        // ArgbEvaluator blends the colour channels rather than the raw integers.
        selectedAnimator = ValueAnimator.ofInt(normalColor, selectedColor);
        selectedAnimator.setEvaluator(new ArgbEvaluator());
        selectedAnimator.setInterpolator(VTabLayout.TAB_INTERPOLATOR);
        selectedAnimator.setDuration(200L);
        selectedAnimator.setStartDelay(100L);
        selectedAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (selectedTabView != null) {
                    selectedTabView.setTextColor((Integer) animation.getAnimatedValue());
                }
            }
        });

        // Reverse fade lasting 100 ms with no delay, so the old tab dims while the new one is
        // still waiting to start.
        unselectedAnimator = ObjectAnimator.ofInt(selectedColor, normalColor);
        unselectedAnimator.setDuration(100L);
        unselectedAnimator.setEvaluator(new ArgbEvaluator());
        unselectedAnimator.setInterpolator(VTabLayout.TAB_INTERPOLATOR);
        unselectedAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (unselectedTabView != null) {
                    unselectedTabView.setTextColor((Integer) animation.getAnimatedValue());
                }
            }
        });
        // When the dim ends, every unselected tab is set to the normal colour. This covers tabs
        // whose fade the shared animator cut short.
        unselectedAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // reset every tab that is not selected to the normal color
                for (int position = 0; position < tabLayout.getTabCount(); ++position) {
                    TabLayout.Tab tabAt = tabLayout.getTabAt(position);
                    if (tabAt != null && !tabAt.isSelected()) {
                        TextView tabView = (TextView) tabAt.getCustomView();
                        if (tabView != null) {
                            tabView.setTextColor(normalColor);
                        }
                    }
                }

            }
        });
    }

    /**
     * Registers with the app-wide LocalBroadcastManager, so only broadcasts sent inside this
     * process reach loginReceiver.
     */
    private void registerLoginReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("vivo.behaviorskylight.broadcast.action.login_success");
        LocalBroadcastManager.getInstance(WallpaperApplication.getAppContext())
                .registerReceiver(loginReceiver, intentFilter);

    }


    private void unregisterLoginReceiver(){
        LocalBroadcastManager.getInstance(WallpaperApplication.getAppContext())
                .unregisterReceiver(loginReceiver);

    }

    private void syncAccompanyState(){
        String accompanyState = SkyLightUtils.getInstance()
                .getAccompanyState("com.vivo.livewallpaper.behaviorskylight.settings.BehaviorProvider");
        // The setting is stored as JSON, and only initViewPager reads the parsed bean.
        accompanyBean = GsonUtil.json2Bean(accompanyState, AccompanyBean.class);
        LogUtils.debug(TAG,"[syncAccompanyState] accompanyStr="+accompanyState+", mAccompanyBean="+accompanyBean);
    }

    public TextView createTabView(Context context, String tabTitle) {
        // Inflated without a parent; the tab attaches it once it is set as the custom view.
        TextView tab = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_tab_text_view_window_title, null);
        tab.setText(tabTitle);
        return tab;
    }

    @Override
    public void hideWindow() {
        LogUtils.debug(TAG, "[hideWindow]");
        // Base hiding runs first. Then the receiver, the adapter's resources, the observer and the
        // page callback are released in turn.
        super.hideWindow();

        //解注册广播
        unregisterLoginReceiver();

        if (adapter != null) {
            adapter.releaseResources();
            adapter.clearHandlers();
        }
        //解注册数据库监听
        if(observerRegistered){
            SettingsUtils.unregisterUpdateChangeListener(context,accompanyObserver);
            observerRegistered = false;
        }
        if (viewPager != null) {
            viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
    }

    @Override
    public void showWindow() {
        LogUtils.debug(TAG, "[showWindow]");
        super.showWindow();
        // Order matters here. The accompany state must be read before initViewPager picks the
        // start page, and initTabs must set tabLayout before the mediator uses it.
        syncAccompanyState();
        initTabs();
        initViewPager();
        if(!observerRegistered){
            SettingsUtils.registerUpdateChangeListener(context, accompanyObserver, "accompany_change");
            observerRegistered = true;
        }
    }

    @Override
    protected void onTouchDown(){
        // 注册登陆/退出广播监听
        handler.post(() -> {
            //动态注册用户登录广播
            registerLoginReceiver();
        });
        // The receiver is registered on a later handler turn, after the base touch handling below
        // has run.
        super.onTouchDown();
    }
}

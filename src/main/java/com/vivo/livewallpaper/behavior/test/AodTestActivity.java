/*
 * Test screen whose buttons push fixed values into the shared WallpaperState singleton. The four
 * plain buttons apply their value after a ten-second delay, while the four charge variants apply a
 * value one higher at once. For example, stand sets 10 after the delay and stand_charge sets 11
 * immediately.
 */
package com.vivo.livewallpaper.behavior.test;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.vivo.livewallpaper.behaviorskylight.R;
import com.vivo.livewallpaper.behaviorskylight.WallpaperState;

public class AodTestActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aod_test);

        // Each tap creates its own main-looper Handler and schedules a separate update, so several
        // taps produce several state changes, the last scheduled one winning.
        findViewById(R.id.stand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delays by 10000 ms before setting the state, so the change lands after the tap
                // rather than immediately.
                new Handler(getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WallpaperState.getInstance().setState(10);
                    }
                }, 10000);
            }
        });
        findViewById(R.id.sit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Handler(getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WallpaperState.getInstance().setState(20);
                    }
                }, 10000);
            }
        });
        findViewById(R.id.liedown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Handler(getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WallpaperState.getInstance().setState(30);
                    }
                }, 10000);
            }
        });
        findViewById(R.id.fly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Handler(getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WallpaperState.getInstance().setState(40);
                    }
                }, 10000);
            }
        });

        // Unlike the plain buttons above, the charge variants set their value immediately on tap.
        findViewById(R.id.stand_charge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WallpaperState.getInstance().setState(11);
            }
        });
        findViewById(R.id.sit_charge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WallpaperState.getInstance().setState(21);
            }
        });
        findViewById(R.id.liedown_charge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WallpaperState.getInstance().setState(31);
            }
        });
        findViewById(R.id.fly_charge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WallpaperState.getInstance().setState(41);
            }
        });
    }
}

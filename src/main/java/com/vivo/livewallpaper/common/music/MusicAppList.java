/*
 * Fixed list of music and audio app identifiers, exposed as one shared constant.
 */
package com.vivo.livewallpaper.common.music;

import java.util.ArrayList;
import java.util.Arrays;

public interface MusicAppList {
    /**
     * The field is implicitly public static final, but the ArrayList itself is mutable, so any
     * caller can add or remove entries and every reader sees the change. Entries mix bare package
     * names with ones that carry a colon and a process name, so an exact contains check matches a
     * form only when that exact form is listed.
     */
    public static final ArrayList<String> musicPlayerPackages = new ArrayList<>(Arrays.asList("com.spotify.music", "com.tencent.ibg.joox", "com.skysoft.kkbox.android", "com.yy.musicfm.tw", "mbinc12.mb32", "fm.xiami.main.player", "fm.xiami.main", "com.tencent.wesing", "com.ezpeer.ezpeerplus.v4", "com.purehub.mp3player", "com.google.android.apps.youtube.music", "com.soundcloud.android", "com.apple.android.music", "com.atpc:player", "com.atpc", "com.smule.singandroid", "com.starmakerinteractive.starmaker", "com.gaana", "com.jio.media.jiobeats", "com.bsbportal.music", "com.android.bbkmusic", "com.google.android.music:main", "com.google.android.music", "com.shazam.android", "ru.yandex.music", "com.zvooq.openplay", "com.djit.apps.stream::playerProcess", "com.djit.apps.stream", "com.frogovk.apk", "free.zaycev.net", "com.aimp.player", "com.amazon.mp3", "com.kugou.android.support", "com.kugouou.android", "com.tencent.qqmusic:QQPlayerService", "com.tencent.qqmusic", "cn.kuwo.player:service", "cn.kuwo.player", "com.ting.mp3.android", "com.duomi.android", "com.netease.cloudmusic:play", "com.netease.cloudmusic", "com.douban.radio", "com.kugou.viper.support", "com.kugou.viper", "com.imusic.iting", "cmccwm.mobilemusic", "com.blueocean.musicplayer", "com.tencent.karaoke", "com.changba", "com.kuaiyin.player:remoteplayer", "com.kuaiyin.player", "com.tencent.blackkey:player", "com.tencent.blackkey:player", "com.blueocean.huoledj", "com.djbox.product", "com.kugou.dj:djbg", "com.kugou.dj", "com.kugou.android.support.douge", "com.kuaiyuhudong.djshow"));
}

/*
 * Returns a fixed set of Android package names as a fresh HashSet. getPackages keeps no cached
 * state: each call builds a new set from one hundred add calls. Callers may therefore add or
 * remove entries without affecting later calls.
 */
package com.renrolin.boost.clean.common.events;

import java.util.HashSet;
import java.util.Set;

public class PackageWhitelist {
    /**
     * Lookups on the result use hashCode and equals, so a name must match an entry exactly, with
     * the same case and no extra characters. Prefixes do not count, which is why a name and its
     * longer sub-name, such as com.google.android.gsf and com.google.android.gsf.login, are listed
     * separately.
     */
    public static Set<String> getPackages() {
        // HashSet keeps no insertion order, so iteration will not follow the order of the add
        // calls, and an exact repeat would be stored once.
        Set<String> packages = new HashSet<>();
        packages.add("cn.ledongli.ldl");
        packages.add("co.vine.android");
        packages.add("com.adamrocker.android.input.simeji");
        packages.add("com.alarmclock.xtreme");
        packages.add("com.android.bluetooth");
        packages.add("com.android.contacts");
        packages.add("com.android.incallui");
        packages.add("com.android.keyguard");
        packages.add("com.android.mms");
        packages.add("com.android.nfc");
        packages.add("com.android.providers.applications");
        packages.add("com.android.providers.contacts");
        packages.add("com.android.providers.telephony");
        packages.add("com.android.providers.userdictionary");
        packages.add("com.android.systemui");
        packages.add("com.apusapps.launcher");
        packages.add("com.baidu.input_mi");
        packages.add("com.bel.android.dspmanager");
        packages.add("com.bumptech.bumpga");
        packages.add("com.campmobile.launcher");
        packages.add("com.celltick.lockscreen");
        packages.add("com.celltick.lockscreen.theme.teXet_blue");
        packages.add("com.celltick.lockscreen.theme.teXet_white");
        packages.add("com.chainton.danke.reminder");
        packages.add("com.clocktalent");
        packages.add("com.dianxinos.clock");
        packages.add("com.discovercircle10");
        packages.add("com.elinasoft.alarmclock");
        packages.add("com.enflick.android.TextNow");
        packages.add("com.facebook.katana");
        packages.add("com.facebook.orca");
        packages.add("com.gau.go.launcherex");
        packages.add("com.gau.go.launcherex.gowidget.weatherwidget");
        packages.add("com.gau.go.toucherpro");
        packages.add("com.gau.go.touchhelperex");
        packages.add("com.gau.go.weatherex.theme.gowidget.blacktransparentskin");
        packages.add("com.getup.activity");
        packages.add("com.glidetalk.glideapp");
        packages.add("com.gogii.textplus");
        packages.add("com.google.android.apps.googlevoice");
        packages.add("com.google.android.apps.plus");
        packages.add("com.google.android.backup");
        packages.add("com.google.android.gms");
        packages.add("com.google.android.gsf");
        packages.add("com.google.android.gsf.login");
        packages.add("com.google.android.inputmethod.pinyin");
        packages.add("com.google.android.location");
        packages.add("com.google.android.syncadapters.bookmarks");
        packages.add("com.google.android.syncadapters.contacts");
        packages.add("com.google.android.talk");
        packages.add("com.google.process.gapps");
        packages.add("com.groupme.android");
        packages.add("com.handcent.nextsms");
        packages.add("com.handmark.tweetcaster");
        packages.add("com.example.clock");
        // Case counts: this entry matches com.htc.Weather only with the capital W.
        packages.add("com.htc.Weather");
        packages.add("com.htc.contacts");
        packages.add("com.htc.provider.settings");
        packages.add("com.huawei.android.totemweather");
        // This entry ends in a space, so it is a separate element from the one above and matches
        // only a name carrying that same trailing space.
        packages.add("com.huawei.android.totemweather ");
        packages.add("com.ijinshan.duba");
        packages.add("com.jb.gosms");
        packages.add("com.jbapps.contactpro");
        packages.add("com.kakao.talk");
        packages.add("com.keek");
        packages.add("com.lewa.providers.mmsfavorite");
        packages.add("com.lge.android.atservice");
        packages.add("com.lge.clock");
        packages.add("com.lge.drmservice");
        packages.add("com.lge.keepscreenon");
        packages.add("com.lge.mlt");
        packages.add("com.lge.music");
        packages.add("com.lge.sizechangable.email");
        packages.add("com.lge.sizechangable.favoritecontacts");
        packages.add("com.lge.sizechangable.memo");
        packages.add("com.lge.sizechangable.weather");
        packages.add("com.lge.systemservice");
        packages.add("com.lge.task");
        packages.add("com.lge.voicerecorder");
        packages.add("com.lhs.speakclock");
        packages.add("com.linkedin.android");
        packages.add("com.littleinc.MessageMe");
        packages.add("com.loudtalks");
        packages.add("com.magicjack");
        packages.add("com.maize.digitalClock");
        packages.add("com.malangstudio.alarmmon");
        packages.add("com.mediafriends.chime");
        packages.add("com.milink.service");
        packages.add("com.miui.backup");
        packages.add("com.miui.cloudbackup");
        packages.add("com.miui.providers.weather");
        packages.add("com.miui.sdk");
        packages.add("com.miui.voip");
        packages.add("com.miui.yellowpage");
        packages.add("com.moji.mjweather");
        // As with the earlier spaced entry, the trailing space makes this element distinct from
        // com.moji.mjweather.
        packages.add("com.moji.mjweather ");
        packages.add("com.mrnumber.blocker");
        packages.add("com.myyearbook.m");
        packages.add("com.nextdev.alarm");
        packages.add("com.nixpa.kik.video");
        // The caller owns the returned set; nothing here keeps a reference to it.
        return packages;
    }
}

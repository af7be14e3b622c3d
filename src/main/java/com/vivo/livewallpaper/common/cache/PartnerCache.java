/*
 * Process-wide static holders for the accompany bean and the partner list; replacePartners refills
 * the existing list in place, so anyone holding a reference to partners sees the new entries.
 */
package com.vivo.livewallpaper.common.cache;

import com.vivo.livewallpaper.behaviorskylight.beans.AccompanyBean;
import com.vivo.livewallpaper.vivoaccount.data.UserInfoEntry;

import java.util.ArrayList;
import java.util.List;

public class PartnerCache {
    public static AccompanyBean accompanyBean;
    public static List<UserInfoEntry> partners = new ArrayList<>();

    public static void replacePartners(List<UserInfoEntry> newList) {
        partners.clear();
        partners.addAll(newList);
    }
}

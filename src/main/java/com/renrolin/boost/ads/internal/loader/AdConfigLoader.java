/*
 * Turns the ad-slot rows stored for a position into AdConfig entries. loadGgclList reads the rows
 * in priority order from the database and falls back to DefaultGgclSource when none are stored.
 * loadEntries then maps each row to one AdConfig. Each entry's ad unit id comes from the tag
 * stored for that row, or from TagBuilder when the stored tag is empty.
 */
package com.renrolin.boost.ads.internal.loader;

import com.renrolin.boost.ads.external.config.DefaultGgclSource;
import com.renrolin.boost.ads.external.config.TagBuilder;
import com.renrolin.boost.ads.internal.adcore.base.AdConfig;
import com.renrolin.boost.ads.internal.db.GgclBean;
import com.renrolin.boost.ads.internal.db.OrmDBHelper;
import com.renrolin.boost.clean.common.util.StringUtils;

import java.util.ArrayList;

public class AdConfigLoader {

    private static AdConfig buildEntry(GgclBean bean) {
        AdConfig cfg = new AdConfig();
        cfg.setNetwork(bean.partner);
        cfg.setFormat(bean.style);
        // The tag is looked up again by position, style and partner rather than taken from
        // bean.tag. An empty result falls back to TagBuilder.
        String tag = OrmDBHelper.getHelper().getGgclDao().getTag(bean.position, bean.style, bean.partner);
        if (StringUtils.isEmpty(tag)) {
            tag = TagBuilder.buildTag(bean);
        }
        cfg.setAdUnitId(tag);
        return cfg;
    }

    public static ArrayList<GgclBean> loadGgclList(int position) {
        ArrayList<GgclBean> list = null;
        // Any exception, whether from the database or from the default source, yields null rather
        // than a partial list.
        try {
            list = OrmDBHelper.getHelper().getGgclDao().getGgclListByPriority(position);
            if (list == null || list.size() <= 0) {
                list = DefaultGgclSource.load(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    public static ArrayList<AdConfig> loadEntries(int position) {
        ArrayList<GgclBean> ggclList = loadGgclList(position);
        // Null is passed through unchanged. A non-null list, even an empty one, produces an
        // AdConfig list of the same size and order.
        if (ggclList == null) {
            return null;
        }
        ArrayList<AdConfig> cfgList = new ArrayList<>();
        for (GgclBean bean : ggclList) {
            cfgList.add(buildEntry(bean));
        }
        return cfgList;
    }
}

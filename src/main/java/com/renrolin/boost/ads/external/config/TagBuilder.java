/*
 * Derives a fallback ad unit tag from a GgclBean by joining the network name from AdStatistics,
 * the partner number, the style number and the position name with underscores.
 */
package com.renrolin.boost.ads.external.config;

import com.renrolin.boost.ads.external.helper.AdStatistics;
import com.renrolin.boost.ads.internal.db.GgclBean;

public class TagBuilder {

    /**
     * The ad unit id of a unit the database holds no tag for, e.g. "facebook_2_3_main".
     */
    public static String buildTag(GgclBean bean) {
        return AdStatistics.getAdTypeName(bean.partner) + "_" + bean.partner + "_" + bean.style
                + "_" + AdStatistics.getPositionName(bean.position);
    }
}

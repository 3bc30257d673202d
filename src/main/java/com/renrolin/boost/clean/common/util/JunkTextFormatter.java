/*
 * Turns a junk group's total size into the text a category row shows.
 */
package com.renrolin.boost.clean.common.util;

import android.app.Activity;
import android.text.format.Formatter;

import com.renrolin.boost.clean.junk.model.DuplicateMergingGroup;

/**
 * Size text of one junk category. Without an activity (a detached fragment) the current text stays.
 */
public final class JunkTextFormatter {

    public static String format(DuplicateMergingGroup group, String current, Activity activity) {
        // A missing group also keeps the current text, so a refresh without data never blanks the
        // row.
        if (activity == null || group == null) {
            return current;
        }
        return Formatter.formatFileSize(activity, group.getTotalSize());
    }
}

/*
 * Runs on the looper of the thread that created it and turns scan messages into entries of the
 * activity's junkCategories list, keeping the activity's running junkSize up to date. The what
 * code picks the target group: 2 fills index 0, 3 fills index 1, 8 fills index 2, 16 fills index 3
 * and 7 fills index 4, each only when the list is long enough. Code 1 refreshes the size text and
 * 6 shows the result. After each message handled while the activity is alive,
 * JCScanFragment.postUpdateEvent asks the scan fragment to redraw its labels. The activity is held
 * weakly so that queued messages do not keep it in memory.
 */
package com.renrolin.boost.clean.junk;

import android.os.Handler;
import android.os.Message;

import com.renrolin.boost.clean.R;
import com.renrolin.boost.clean.common.bean.RunningProcessBean;
import com.renrolin.boost.clean.junk.model.AppJunkGroup;
import com.renrolin.boost.clean.junk.model.BaseJunk;
import com.renrolin.boost.clean.junk.model.DuplicateMergingGroup;
import com.renrolin.boost.clean.junk.model.JunkItem;
import com.renrolin.boost.clean.junk.model.JunkListNode;
import com.renrolin.boost.clean.junk.model.JunkPlaceholder;
import com.renrolin.boost.clean.junk.model.JunkStats;

import java.lang.ref.WeakReference;

class JunkCleanHandler extends Handler {

    private static final String TAG = JunkCleanHandler.class
            .getSimpleName();
    private WeakReference<ToucJunkCleanActivity> activityRef;

    JunkCleanHandler(ToucJunkCleanActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        ToucJunkCleanActivity activity = activityRef.get();
        // A message still queued after the activity has gone is dropped.
        if (activity == null) {
            return;
        }
        switch (msg.what) {
            case 1:
                if (msg.obj != null) {
                    Long size = (Long) msg.obj;
                    // The text is refreshed from the activity's own state; a null obj skips the
                    // refresh.
                    activity.updateSizeText();
                }
                break;

            case 2:

                if (msg.obj != null) {
                    JunkItem item = (JunkItem) msg.obj;
                    // Only items the scanner marked selected are taken; other items are ignored
                    // and their size is not counted.
                    if (item.selected) {
                        // type 2 items become single placeholders in group 0; any other type
                        // becomes an AppJunkGroup added as a package.
                        if (item.type == 2) {
                            JunkPlaceholder placeholder = new JunkPlaceholder();
                            // Checked unless the label equals an entry of uncheckedCacheLabels.
                            // Null labels on either side never match.
                            boolean checked = true;
                            for (String label : ToucJunkCleanActivity.uncheckedCacheLabels) {
                                if (label != null && item.label != null) {
                                    if (label.equals(item.label)) {
                                        checked = false;
                                    }
                                }
                            }
                            placeholder.setData(item);
                            placeholder.setChecked(checked);

                            // Nothing is added when the category list is empty, but the item's
                            // size is still counted further down.
                            if (activity.junkCategories != null && activity.junkCategories
                                    .size() > 0) {
                                // kind 1 and kind 7 are relabelled as system cache and inserted at
                                // the front of group 0.
                                if (item.kind == 1
                                        || item.kind == 7) {
                                    item.groupName = activity
                                            .getString(R.string.system_cache);
                                    item.label = activity
                                            .getString(R.string.system_cache);
                                    ((DuplicateMergingGroup) activity.junkCategories
                                            .get(0)).insert(placeholder, 0);
                                } else {
                                    // kind 41 takes the custom scan title. It goes in at index 0
                                    // when group 0's first entry is neither kind 1 nor 7, and at
                                    // index 1, just after a leading system cache entry, otherwise.
                                    // When group 0 is empty it is only relabelled in this branch.
                                    if (item.kind == 41) {
                                        // 0组没有子项目
                                        if (((DuplicateMergingGroup) activity.junkCategories
                                                .get(0)).getAllJunks().size() == 0) {
                                            item.groupName = activity
                                                    .getString(R.string.customscan_title);
                                            item.label = activity
                                                    .getString(R.string.customscan_title);
                                            // 0组第一个子项目的类型不是 1 或 7
                                        } else if (
                                                ((JunkItem) (((DuplicateMergingGroup) activityRef.get().junkCategories
                                                        .get(0)).getAllJunks().get(0)).getData()).kind !=
                                                        1 &&
                                                        ((JunkItem) (((DuplicateMergingGroup) activityRef.get().junkCategories
                                                                .get(0)).getAllJunks().get(0)).getData()).kind !=
                                                                7) {
                                            item.groupName = activity
                                                    .getString(R.string.customscan_title);
                                            item.label = activity
                                                    .getString(R.string.customscan_title);
                                            ((DuplicateMergingGroup) activity.junkCategories
                                                    .get(0)).insert(placeholder, 0);
                                        } else {
                                            item.groupName = activity
                                                    .getString(R.string.customscan_title);
                                            item.label = activity
                                                    .getString(R.string.customscan_title);
                                            ((DuplicateMergingGroup) activity.junkCategories
                                                    .get(0)).insert(placeholder, 1);
                                        }
                                    }
                                    ((DuplicateMergingGroup) activity.junkCategories
                                            .get(0)).add(placeholder);
                                }
                            }

                        } else {
                            // The package group starts unchecked. For kind 1 it is also relabelled
                            // as system cache and gets one child per running process, built with
                            // createProcessJunk.
                            AppJunkGroup group = new AppJunkGroup();

                            if (item.kind == 1) {
                                item.label = activity
                                        .getString(R.string.system_cache);
                                item.groupName = activity
                                        .getString(R.string.system_cache);
                                for (RunningProcessBean process : item.processes) {
                                    group.addItem(ToucJunkCleanActivity
                                            .createProcessJunk(process));
                                }
                            }
                            for (String label : ToucJunkCleanActivity.uncheckedCacheLabels) {
                                if (label != null && item.label != null) {
                                    if (label.equals(item.label)) {
                                    }
                                }
                            }
                            group.setData(item);
                            group.setChecked(false);

                            // Package groups enter group 0 through addPackage rather than add.
                            if (activity.junkCategories != null && activity.junkCategories
                                    .size() > 0) {
                                ((DuplicateMergingGroup) activity.junkCategories
                                        .get(0)).addPackage(group);
                            }
                        }

                        // This is counted even when junkCategories was empty and nothing was
                        // added.
                        activity.junkSize += item.size;

                        activity.sendSizeMessage(activity.junkSize);
                    }
                }

                break;
            case 3: {
                if (msg.obj != null) {
                    JunkItem item = (JunkItem) msg.obj;
                    if (item.selected) {
                        // Selected items become checked placeholders at the end of group 1. Unlike
                        // case 2, the size is counted only when that group exists.
                        JunkPlaceholder placeholder = new JunkPlaceholder();
                        placeholder.setData(item);
                        placeholder.setChecked(true);
                        if (activity.junkCategories != null && activity.junkCategories
                                .size() > 1) {
                            ((DuplicateMergingGroup) activity.junkCategories
                                    .get(1)).add(placeholder);
                            activity.junkSize += item.size;
                            activity.sendSizeMessage(activity.junkSize);
                        }
                    }
                }
            }
            break;
            case 7: {
                if (msg.obj != null) {
                    JunkItem item = (JunkItem) msg.obj;
                    // Items need a groupName. An item whose name matches an existing entry of
                    // group 4 is merged into that entry instead of being listed again.
                    if (item.groupName != null && item.selected) {
                        JunkPlaceholder placeholder = new JunkPlaceholder();
                        placeholder.setData(item);
                        placeholder.setChecked(true);
                        if (activity.junkCategories != null && activity.junkCategories
                                .size() > 4) {
                            boolean added = false;
                            // Adds the item's size to each entry with an equal groupName. For
                            // example, an entry of 10 that absorbs an item of 5 becomes 15, and
                            // the group's JunkStats total rises once by 5.
                            for (BaseJunk junk : ((DuplicateMergingGroup) activity.junkCategories
                                    .get(4)).allJunks) {
                                String groupName = ((JunkItem) junk.getData()).groupName;
                                if (groupName != null
                                        && item.groupName != null
                                        && groupName
                                        .equals(item.groupName)) {
                                    ((JunkItem) junk.getData()).size += item.size;
                                    added = true;
                                }
                            }
                            if (added) {
                                ((JunkStats) ((DuplicateMergingGroup) activity.junkCategories
                                        .get(4)).getData())
                                        .totalSize += item.size;
                            } else {
                                // A new entry goes to the front of group 4 when its item is
                                // flagged, and to the end otherwise.
                                if (((JunkItem) placeholder.getData()).flagged) {
                                    ((DuplicateMergingGroup) activity.junkCategories
                                            .get(4)).insert(placeholder, 0);
                                } else {
                                    ((DuplicateMergingGroup) activity.junkCategories
                                            .get(4)).add(placeholder);
                                }
                            }
                            // The running total grows whether the item was merged or added.
                            activity.junkSize += item.size;
                            activity.sendSizeMessage(activity.junkSize);
                        }
                    }
                }
            }
            break;
            // Unlike the other cases, the item is taken whether or not it is selected. It is
            // checked unless its label is in uncheckedResidualLabels, and its path becomes the
            // node's only entry.
            case 8:

                if (msg.obj != null) {
                    JunkItem item = (JunkItem) msg.obj;
                    // Each item becomes its own JunkListNode; this case never merges nodes by
                    // label or path.
                    JunkListNode group = new JunkListNode();
                    boolean checked = true;
                    for (String label : ToucJunkCleanActivity.uncheckedResidualLabels) {
                        if (label != null && item.label != null) {
                            if (label.equals(item.label)) {
                                checked = false;
                            }
                        }
                    }
                    group.setData(item);
                    group.setChecked(checked);

                    group.getItems().add(item.path);
                    // Group 2 must exist; otherwise neither the node nor its size is counted.
                    if (activity.junkCategories != null && activity.junkCategories
                            .size() > 2) {
                        ((DuplicateMergingGroup) activity.junkCategories
                                .get(2)).add(group);
                        activity.junkSize += item.size;
                        activity.sendSizeMessage(activity.junkSize);
                    }

                }
                break;
            case 16:

                if (msg.obj != null) {
                    JunkItem item = (JunkItem) msg.obj;
                    if (item.selected) {
                        // The label check runs for every selected item, but only type 2 items are
                        // listed; items of other types still add their size to junkSize.
                        boolean checked = true;
                        for (String label : ToucJunkCleanActivity.uncheckedAdLabels) {
                            if (label != null && item.label != null) {
                                if (label.equals(item.label)) {
                                    checked = false;
                                }
                            }
                        }

                        if (item.type == 2) {
                            JunkPlaceholder placeholder = new JunkPlaceholder();
                            placeholder.setData(item);
                            placeholder.setChecked(checked);
                            // Group 3 must exist for the placeholder to be added, while the size
                            // below is counted either way.
                            if (activity.junkCategories != null && activity.junkCategories
                                    .size() > 3) {
                                ((DuplicateMergingGroup) activity.junkCategories
                                        .get(3)).add(placeholder);
                            }
                        }

                        activity.junkSize += item.size;
                        activity.sendSizeMessage(activity.junkSize);
                    }
                }

                break;

            case 6:
                // what 6 carries no payload and only triggers showResult.
                activity.showResult();
                break;

            case 5:
                if (msg.obj != null) {
                }
                break;

            default:
                break;
        }
        // Runs after every what code, unknown ones included, so the scan fragment redraws after
        // each message.
        JCScanFragment.postUpdateEvent();
        super.handleMessage(msg);
    }
}

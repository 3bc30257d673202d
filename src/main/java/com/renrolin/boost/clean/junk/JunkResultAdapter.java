/*
 * Shows scan results as one flat list across the groups. A position is found by walking each
 * group's junk list in order, and getHeaderId returns the group index, so rows of one group share
 * a sticky header. Each bound row is remembered per JunkItem so callers can find it on screen. A
 * checkbox click sets the junk's flag and reruns updateTotals, which rewrites every group's
 * checked size and fully checked flag and posts the total, then refreshes the list.
 */
package com.renrolin.boost.clean.junk;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrolin.boost.clean.junk.model.BaseJunk;
import com.renrolin.boost.clean.junk.model.DuplicateMergingGroup;
import com.renrolin.boost.clean.junk.model.JunkItem;
import com.renrolin.boost.clean.junk.model.JunkStats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Result list: one header per category group (title and checked size) and one checkable row per
 * item. Checking a row updates its group's checked size and the screen's total.
 * fullyCheckedGroups[i] is true while every item of group i is checked.
 */
public class JunkResultAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    public boolean[] fullyCheckedGroups;
    private final Context context;
    private final List<BaseJunk> groups;
    /**
     * Holds the last row bound for each item; a recycled row is moved to its new item, so each row
     * appears at most once.
     */
    private final Map<JunkItem, View> itemViews = new HashMap<JunkItem, View>();

    public JunkResultAdapter(Context context, ArrayList<BaseJunk> groups) {
        this.context = context;
        // A null list becomes empty: getCount gives 0 and updateTotals posts a total of 0.
        this.groups = groups != null ? groups : new ArrayList<BaseJunk>();
        this.fullyCheckedGroups = new boolean[this.groups.size()];
        updateTotals();
    }

    private DuplicateMergingGroup group(int index) {
        return (DuplicateMergingGroup) groups.get(index);
    }

    /**
     * Maps a flat position to its group by subtracting group sizes. With sizes 2 and 3, position 3
     * leaves 1 after group 0 and falls in group 1. A position past the end gives -1.
     */
    private int groupOf(int position) {
        for (int i = 0; i < groups.size(); i++) {
            int size = group(i).getAllJunks().size();
            if (position < size) {
                return i;
            }
            position -= size;
        }
        return -1;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int i = 0; i < groups.size(); i++) {
            count += group(i).getAllJunks().size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Same walk as groupOf, returning the junk itself; a position past the end gives null.
        for (int i = 0; i < groups.size(); i++) {
            List<BaseJunk> junks = group(i).getAllJunks();
            if (position < junks.size()) {
                return junks.get(position);
            }
            position -= junks.size();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public long getHeaderId(int position) {
        return groupOf(position);
    }

    /**
     * Boxed so a caller can tell not found (null) from unchecked (false).
     */
    public Boolean isItemChecked(JunkItem item) {
        BaseJunk junk = findJunk(item);
        return junk == null ? null : Boolean.valueOf(junk.checked);
    }

    public View getViewForJunk(JunkItem item) {
        // Null when no row has been bound to this item.
        return itemViews.get(item);
    }

    private BaseJunk findJunk(JunkItem item) {
        for (int i = 0; i < groups.size(); i++) {
            for (BaseJunk junk : group(i).getAllJunks()) {
                // Identity match on the wrapped data, not equals.
                if (junk.getData() == item) {
                    return junk;
                }
            }
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        // Reuses only rows built below, whose children are read by index: 0 label, 1 size, 2
        // checkbox.
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
        } else {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(24, 16, 24, 16);
            TextView label = new TextView(context);
            // Zero width with weight 1 lets the label take the space left over by the size and the
            // checkbox.
            row.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(new TextView(context));
            CheckBox box = new CheckBox(context);
            // Not focusable, so the checkbox does not take focus away from the list row.
            box.setFocusable(false);
            row.addView(box);
        }
        final BaseJunk junk = (BaseJunk) getItem(position);
        final JunkItem item = (JunkItem) junk.getData();
        // Drops the recycled row's mapping to its previous item before mapping the row to this
        // one.
        itemViews.values().remove(row);
        itemViews.put(item, row);
        ((TextView) row.getChildAt(0)).setText(labelOf(item));
        ((TextView) row.getChildAt(1)).setText(Formatter.formatFileSize(context, item.size));
        CheckBox box = (CheckBox) row.getChildAt(2);
        // Clears the listener tied to the previous item before the box takes this junk's state.
        box.setOnClickListener(null);
        box.setChecked(junk.checked);
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled, so its new state is copied to the junk.
                junk.setChecked(((CheckBox) v).isChecked());
                updateTotals();
                notifyDataSetChanged();
            }
        });
        return row;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView header;
        if (convertView instanceof TextView) {
            header = (TextView) convertView;
        } else {
            header = new TextView(context);
            header.setPadding(24, 16, 24, 16);
        }
        // For a position out of range the index is -1 and the header keeps its old text.
        int index = groupOf(position);
        if (index >= 0) {
            JunkStats stats = (JunkStats) group(index).getData();
            header.setText(context.getString(stats.titleResId) + "  " + Formatter.formatFileSize(context, stats.checkedSize));
        }
        return header;
    }

    /**
     * Recounts each group's checked size and done flag, and shows the new checked total.
     */
    private void updateTotals() {
        long total = 0;
        for (int i = 0; i < groups.size(); i++) {
            DuplicateMergingGroup group = group(i);
            // An empty group counts as fully checked, since the loop leaves all true.
            boolean all = true;
            for (BaseJunk junk : group.getAllJunks()) {
                all &= junk.checked;
            }
            ((JunkStats) group.getData()).checkedSize = group.getCheckedSize();
            total += group.getCheckedSize();
            fullyCheckedGroups[i] = all;
        }
        // Also runs from the constructor, so a total is posted once before any click.
        ToucJunkCleanActivity.postSizeEvent(total);
    }

    /**
     * Returns the first non-empty value of label, key and name; name may still be null or empty.
     */
    private static String labelOf(JunkItem item) {
        if (!TextUtils.isEmpty(item.label)) {
            return item.label;
        }
        if (!TextUtils.isEmpty(item.key)) {
            return item.key;
        }
        return item.name;
    }
}

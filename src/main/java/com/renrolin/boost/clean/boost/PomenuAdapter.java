/*
 * Adapts a list of titled items to list rows, inflating pomenu_item rows and reusing recycled rows
 * through a PomenuItemHolder kept in each row's tag. The row count and getItem read menu.items,
 * while getView reads the separate list passed to the constructor. Both lists must therefore hold
 * the same items in the same order.
 */
package com.renrolin.boost.clean.boost;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrolin.boost.clean.R;
import com.renrolin.boost.clean.common.events.TitledItem;
import com.renrolin.boost.clean.common.view.MenuAdapter;
import com.renrolin.boost.clean.common.view.PomenuItemHolder;

import java.util.List;

public class PomenuAdapter extends BaseAdapter {
    private List items;
    final MenuAdapter menu;
    private Context context;

    public PomenuAdapter(MenuAdapter menu, Context context, List list) {
        this.menu = menu;
        items = list;
        this.context = context;
    }

    public int getCount() {
        // The count comes from menu.items, not from items, so a shorter items list makes getView
        // throw for the extra positions.
        return menu.items.size();
    }

    public Object getItem(int i) {
        return menu.items.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        TitledItem titleditem = (TitledItem) items.get(i);
        PomenuItemHolder holder;
        // A null view means no recycled row is available, so one is inflated and its holder is
        // attached. Otherwise the holder saved earlier is reused and findViewById is skipped.
        if (view == null) {
            view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.pomenu_item, null);
            holder = new PomenuItemHolder();
            view.setTag(holder);
            holder.textView = (TextView) view.findViewById(R.id.textView);
        }
        else {
            holder = (PomenuItemHolder) view.getTag();
        }
        holder.textView.setText(titleditem.getTitle());
        return view;
    }
}

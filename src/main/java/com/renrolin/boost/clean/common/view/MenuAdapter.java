/*
 * Wraps a list in a popup window: the constructor builds a ListView, gives its adapter the popup,
 * the context and the items, and sizes the window to the list's content.
 */
package com.renrolin.boost.clean.common.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.renrolin.boost.clean.boost.PomenuAdapter;

import java.util.List;

/**
 * Popup menu whose list shows the items through PomenuAdapter.
 */
public class MenuAdapter extends PopupWindow {
    public List items;

    public MenuAdapter(Context context, List items) {
        super(context);
        this.items = items;
        ListView listView = new ListView(context);
        listView.setAdapter(new PomenuAdapter(this, context, items));
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so while it is shown the popup takes focus and key events from the window
        // beneath it.
        setFocusable(true);
    }
}

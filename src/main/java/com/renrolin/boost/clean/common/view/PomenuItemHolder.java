/*
 * Plain holder with a single public TextView field and no behavior of its own.
 */
package com.renrolin.boost.clean.common.view;

import android.widget.TextView;

/**
 * Holds the text view of one popup menu row.
 */
public class PomenuItemHolder {
    public TextView textView;
}

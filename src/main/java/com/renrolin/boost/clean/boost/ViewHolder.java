/*
 * Holds the child views of one process row, so ProcessListAdapter can rebind a recycled row
 * without looking its views up again.
 */
package com.renrolin.boost.clean.boost;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
	final ProcessListAdapter adapter;
	View checkLayout;
	TextView checkBox;
	View front;
	ImageView icon;
	TextView memory;
	TextView name;

	ViewHolder(ProcessListAdapter adapter) {
		this.adapter = adapter;
	}
}

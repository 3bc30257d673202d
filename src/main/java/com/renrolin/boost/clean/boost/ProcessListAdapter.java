/*
 * Shows running processes as checkable rows with icon, name and size, and lets the user pick which
 * ones to boost. A tap on a row's check area flips the bean's flag and posts a LabeledCounter when
 * it is checked or a Token when it is unchecked. It then redraws the list and has the activity
 * update the boosted size. Each drawn row is also stored in viewCache against its bean, so callers
 * can reach a row by position.
 */
package com.renrolin.boost.clean.boost;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrolin.boost.clean.R;
import com.renrolin.boost.clean.common.events.LabeledCounter;
import com.renrolin.boost.clean.common.events.Token;
import com.renrolin.boost.clean.common.bean.RunningProcessBean;
import com.renrolin.boost.clean.softwaremanager.SizeFormatter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * markedForBoost is the row's checked state. Tapping a row flips it and reports
 * the change on the EventBus.
 */
public class ProcessListAdapter extends BaseAdapter {
	final ToucBoostActivity activity;
	private final Context context;
	private List processes;
	/**
	 * Maps each bean to the view last drawn for it. Recycled views are put again for new beans, so
	 * an older entry can point at a view now showing another process.
	 */
	ArrayMap<RunningProcessBean, View> viewCache = new ArrayMap<RunningProcessBean, View>();

	public ProcessListAdapter(ToucBoostActivity activity, Context context, List list) {
		this.activity = activity;
		this.context = context;
		processes = list;
	}

	public RunningProcessBean getProcess(int i) {
		// Returns null when no list was given. Otherwise i must be within the list, or get throws.
		return processes == null ? null : (RunningProcessBean) processes.get(i);
	}

    public View getCachedView(int i) {
        // Returns null for a process whose row has not been drawn yet.
        return viewCache.get(getProcess(i));
    }

	public int getCount() {
		return processes != null ? processes.size() : 0;
	}

	public Object getItem(int i) {
		return getProcess(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int i, View view, ViewGroup viewgroup) {
		ViewHolder holder;
		if (view == null) {
			// Inflated against the parent without attaching, so the layout's own parameters are
			// kept.
			view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.task_list_item_layout, viewgroup, false);
			holder = new ViewHolder(this);
			holder.icon = (ImageView) view.findViewById(R.id.process_icon);
			holder.checkBox = (TextView) view.findViewById(R.id.item_cb);
			holder.name = (TextView) view.findViewById(R.id.tv_processname);
			holder.memory = (TextView) view.findViewById(R.id.tv_mem);
			holder.front = view.findViewById(R.id.front);
			holder.checkLayout = view.findViewById(R.id.check_layout);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final RunningProcessBean item = getProcess(i);

		holder.front.setBackgroundColor(context.getResources().getColor(R.color.backgorund_second_level_color));
		// The check area carries the bean in its tag, which is how CheckListener finds the tapped
		// process. A new listener is set on every bind.
		holder.checkLayout.setTag(item);
		holder.checkLayout.setOnClickListener(new CheckListener(this));

		// A checked row, a set markedForBoost flag, is drawn grey. Otherwise getTextColor() is used
		// directly as the text color.
		holder.checkBox.setBackgroundResource(item.markedForBoost ? R.drawable.checked : R.drawable.unchecked);

		if (item.markedForBoost) {
			holder.name.setTextColor(context.getResources().getColor(R.color.textgray));
			holder.memory.setTextColor(context.getResources().getColor(R.color.textgray));
		} else {
            holder.name.setTextColor(item.getTextColor());
            holder.memory.setTextColor(item.getTextColor());
        }

		// A top row stands for the clipboard. Its size is the summary's character count passed
		// through SizeFormatter, not a process's memory.
		if (item.top) {
			holder.name.setText(R.string.clipboard);
			holder.memory.setText(SizeFormatter.formatSize(item.summary.length()));
		} else {
			holder.name.setText(item.getPackageName());
			holder.memory.setText(item.getSizeText());
		}


		if (item.top) {
			holder.icon.setImageResource(R.drawable.clipboard);
		} else {
			// Icons for ordinary rows are looked up by the bean's label through the activity.
			holder.icon.setImageDrawable(activity.getAppIcon(item.label));
		}

		viewCache.put(item, view);
		// The bean is also stored under a keyed tag, because the plain tag already holds the
		// ViewHolder.
		view.setTag(R.string.abc_action_bar_home_description, item);
		return view;
	}

	final class CheckListener implements android.view.View.OnClickListener {
		final ProcessListAdapter adapter;

		CheckListener(ProcessListAdapter adapter) {
			this.adapter = adapter;
		}

		public final void onClick(View view) {
			RunningProcessBean bean = (RunningProcessBean) view.getTag();
			// The flag is flipped on the bean itself, so the change persists in the list that
			// getView reads on the next redraw.
			bean.markedForBoost = !bean.markedForBoost;
			if (bean.markedForBoost) {
				EventBus.getDefault().post(new LabeledCounter(bean.getLabel()));
			} else {
				EventBus.getDefault().post(new Token(bean.getLabel()));
			}
			// notifyDataSetChanged redraws the box and text colors from the new flag.
			// updateBoostedSize then lets the activity recompute its total.
			adapter.notifyDataSetChanged();
			adapter.activity.updateBoostedSize();
		}
	}
}

/*
 * Turns a Vector of LogRecord objects into list rows for the log screens. getView reuses a
 * recycled row when one is given; otherwise it inflates log_item and caches the row's six child
 * views in a LogViewHolder stored as the row's tag. Each row's title string and icon come from the
 * record's numeric type, while the record's own title, time and summary fields fill the other text
 * views. The listType passed in decides whether the extra detail views show: LogThreatActivity
 * passes 4 and LogOperateActivity passes 5.
 */
package com.jallaren.antivirus.log;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.antivirus.R;

import java.util.Vector;

class LogAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * This is the caller's own Vector, not a copy, and getCount and getView read it on every call.
	 * Every element must be a LogRecord, because getView casts each one.
	 */
	private Vector logs;
	private Context context;
	/**
	 * Only the value 4 changes behaviour in getView. Any other value, such as the 5 from
	 * LogOperateActivity, gives the compact row.
	 */
	private int listType = 0;

	public LogAdapter(Context context, Vector logs, int type) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.logs = logs;
		this.listType = type;
	}

	public int getCount() {
		return logs.size();
	}

	/**
	 * Both getItem and getItemId return the position itself; the record is looked up from the
	 * vector only inside getView.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * position must be below getCount, since elementAt throws for an index past the end of the
	 * vector.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		LogViewHolder holder;
		String title = null;

		// A recycled row already carries its holder in the tag, so the findViewById lookups run
		// only once per inflated row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.log_item, null);

			// The holder is built with this adapter and then filled with the six child views,
			// looked up once.
			holder = new LogViewHolder(this);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.titleView = (TextView) convertView.findViewById(R.id.log_adapter_0138);
			holder.detailView = (TextView) convertView.findViewById(R.id.detail);
			holder.timeView = (TextView) convertView.findViewById(R.id.time);
			holder.numberView = (TextView) convertView.findViewById(R.id.number);
			holder.contentView = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (LogViewHolder) convertView.getTag();
		}

		// If an element is not a LogRecord, the cast throws ClassCastException here.
		LogRecord logRecord = (LogRecord) logs.elementAt(position);

		// Maps each known type code to a string resource and to one of two drawables,
		// log_adapter_00ae or log_adapter_00af. For a code with no case, title stays null, so
		// setText shows an empty title. The icon is then left as a recycled row last set it, or as
		// the layout defines it on a freshly inflated row.
		switch (logRecord.type) {
		case 11:
			title = context.getResources().getString(R.string.log_adapter_002b);
			holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.log_adapter_00af));
			break;
		case 12:
			title = context.getResources().getString(R.string.log_adapter_002c);
			holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.log_adapter_00af));
			break;
		case 13:
			title = context.getResources().getString(R.string.log_adapter_002d);
			holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.log_adapter_00af));
			break;
		case 14:
			title = context.getResources().getString(R.string.log_adapter_002e);
			holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.log_adapter_00af));
			break;
		case 15:
			title = context.getResources().getString(R.string.log_adapter_002f);
			holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.log_adapter_00ae));
			break;
		case 16:
			title = context.getResources().getString(R.string.log_adapter_0030);
			holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.log_adapter_00af));
			break;
		case 17:
			title = context.getResources().getString(R.string.log_adapter_0031);
			holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.log_adapter_00af));
			break;
		case 18:
			title = context.getResources().getString(R.string.log_adapter_0032);
			holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.log_adapter_00ae));
			break;
		case 19:
			title = context.getResources().getString(R.string.log_adapter_0033);
			holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.log_adapter_00af));
			break;
		case 20:
			title = context.getResources().getString(R.string.log_adapter_0034);
			holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.log_adapter_00af));
			break;
		case 21:
			title = context.getResources().getString(R.string.log_adapter_0035);
			holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.log_adapter_00ae));
			break;
		case 22:
			title = context.getResources().getString(R.string.log_adapter_0036);
			holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.log_adapter_00af));
			break;
		case 23:
			title = context.getResources().getString(R.string.log_adapter_0037);
			holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.log_adapter_00af));
			break;
		case 24:
			title = context.getResources().getString(R.string.log_adapter_0038);
			holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.log_adapter_00ae));
			break;
		case 27:
			title = context.getResources().getString(R.string.log_adapter_017f);
			holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.log_adapter_00af));
			break;
		case 30:
			title = context.getResources().getString(R.string.log_adapter_0287);
			holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.log_adapter_00ae));
			break;
		case 100:
			title = context.getResources().getString(R.string.log_adapter_0023);
			holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.log_adapter_00af));
			break;
		case 101:
			title = context.getResources().getString(R.string.log_adapter_0024);
			holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.log_adapter_00af));
			break;
		case 102:
			title = context.getResources().getString(R.string.log_adapter_0025);
			holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.log_adapter_00af));
			break;
		case 103:
			title = context.getResources().getString(R.string.log_adapter_0288);
			holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.log_adapter_00af));
			break;
		case 104:
			title = context.getResources().getString(R.string.log_adapter_0289);
			holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.log_adapter_00af));
			break;
		// Types 110 to 112 pass the record's extra field to getString as a format argument; every
		// other case ignores extra.
		case 110:
			title = context.getResources().getString(R.string.log_adapter_0026, logRecord.extra);
			holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.log_adapter_00ae));
			break;
		case 111:
			title = context.getResources().getString(R.string.log_adapter_0027, logRecord.extra);
			holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.log_adapter_00af));
			break;
		case 112:
			title = context.getResources().getString(R.string.log_adapter_0028, logRecord.extra);
			holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.log_adapter_00ae));
			break;
		case 120:
			title = context.getResources().getString(R.string.log_adapter_0009);
			holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.log_adapter_00af));
			break;
		case 121:
			title = context.getResources().getString(R.string.log_adapter_0029);
			holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.log_adapter_00af));
			break;
		case 122:
			title = context.getResources().getString(R.string.log_adapter_002a);
			holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.log_adapter_00ae));
			break;
		case 201:
			title = context.getResources().getString(R.string.log_adapter_050f);
			holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.log_adapter_00af));
			break;
		case 202:
			title = context.getResources().getString(R.string.log_adapter_0511);
			holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.log_adapter_00af));
			break;
		case 203:
			title = context.getResources().getString(R.string.log_adapter_0510);
			holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.log_adapter_00ae));
			break;
		}

		// Field mapping: numberView shows the record's title and contentView shows its time. The
		// summary appears only in the threat list, in timeView.
		holder.titleView.setText(title);
		holder.numberView.setText(logRecord.title);
		holder.contentView.setText(logRecord.time);

		// threat list shows the extra detail rows
		if (listType == 4) {
			// In the threat list, all three views are made visible and timeView receives the
			// record's summary text.
			holder.detailView.setVisibility(View.VISIBLE);
			holder.timeView.setVisibility(View.VISIBLE);
			holder.numberView.setVisibility(View.VISIBLE);
			holder.timeView.setText(logRecord.summary);
		} else {
			// INVISIBLE keeps detailView's space in the row, while GONE takes numberView out of
			// the layout entirely. timeView is left as the layout defines it.
			holder.detailView.setVisibility(View.INVISIBLE);
			holder.numberView.setVisibility(View.GONE);
		}

		return convertView;
	}
}

/*
 * Backs a list view with CloudComment entries, inflating one of two row layouts depending on the
 * compact flag and filling each row's name, size, rating and summary from its comment. All access
 * to the list is synchronized on the adapter, and addComment notifies observers so the view
 * redraws with the new entry.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.cloud.data.bean.CloudComment;

import java.util.List;

public class CommentListAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	/**
	 * The caller's list is kept, not copied; each element must be a CloudComment or getComment
	 * throws ClassCastException.
	 */
	private List comments;
	private boolean compact;
	
	public CommentListAdapter(Context context, List comments, boolean compact) {
		this.inflater = LayoutInflater.from(context);
		this.comments = comments;
		this.compact = compact;
	}
	
	public synchronized CloudComment getComment(int position) {
		return (CloudComment)comments.get(position);
	}
	
	public synchronized void addComment(CloudComment comment) {
		comments.add(comment);
		this.notifyDataSetChanged();
	}

	public synchronized int getCount() {
		return comments.size();
	}
	
	public synchronized Object getItem(int i) {
		return comments.get(i);
	}

	/**
	 * Ids are just positions, so they do not identify a comment across changes to the list.
	 */
	public synchronized long getItemId(int i) {
		return i;
	}

	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View targetView;
		ViewHolder2 holder;
		
		// A new row is inflated and its child views cached in a ViewHolder2 tag only when no
		// recycled view is offered; otherwise the cached holder is reused.
		if (convertView == null)
		{
			if (compact) {
				convertView = inflater.inflate(R.layout.comment_dialog_inner, null);
			} else {
				convertView = inflater.inflate(R.layout.listrow_comment, null);
			}
			
			holder = new ViewHolder2();
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.sizeView = (TextView) convertView.findViewById(R.id.comment_size);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.cmt_rating_bar);
			holder.summaryView = (TextView) convertView.findViewById(R.id.summary);
			convertView.setTag(holder);
			
			targetView = convertView;
		}
		else
		{
			holder = (ViewHolder2) convertView.getTag();
			targetView = convertView;
		}

		CloudComment comment = getComment(position);
		holder.nameView.setText(comment.getName());
		holder.sizeView.setText(comment.getSize());
		// The rating is stored as text and parsed on every bind; a null or non-numeric value makes
		// parseFloat throw while the row is drawn.
		holder.ratingBar.setRating(Float.parseFloat(comment.getRating()));
		holder.summaryView.setText(comment.getSummary());
		
		return targetView;
	}
}

/*
 * Serves two image pages from a fixed drawable array, with the position as the item id and the
 * drawable id as the item.
 */
package com.qf.math.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qf.math.R;

/**
 * 帮助页适配器，每页一个图像视图
 */
public class HelpAdapter extends BaseAdapter {

	/**
	 * 帮助页图像
	 */
	private final int[] pages = { R.drawable.help1, R.drawable.help2 };
	private final Context context;

	public HelpAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return pages.length;
	}

	@Override
	public Object getItem(int position) {
		return pages[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call builds a new view for its page.
		HelpItemView view = new HelpItemView(context);
		view.setImageResource(pages[position]);
		return view;
	}
}

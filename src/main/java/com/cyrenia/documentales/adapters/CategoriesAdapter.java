/*
 * An adapter that shows each category's name in the platform's one-line list row and reuses the
 * rows the list hands back.
 */
package com.cyrenia.documentales.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrenia.documentales.models.Category;

import java.util.ArrayList;

/**
 * One row per category showing its name. It reads the list it is given, so changes made to that
 * list show after notifyDataSetChanged.
 */
public class CategoriesAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Category> mCategories;

	public CategoriesAdapter(Context context, ArrayList<Category> categories) {
		mContext = context;
		mCategories = categories;
	}

	@Override
	public int getCount() {
		return mCategories.size();
	}

	@Override
	public Category getItem(int position) {
		return mCategories.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the category id, so item clicks carry the category's id rather than its
		// position.
		return mCategories.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// Only a missing row is inflated, and a recycled row just has its text replaced.
		// attachToRoot is false because the ListView adds the row itself.
		if (row == null) {
			row = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position).name);
		return row;
	}
}

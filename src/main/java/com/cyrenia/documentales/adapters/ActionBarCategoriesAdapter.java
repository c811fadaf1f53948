/*
 * Adds a reverse lookup from a category id to its row position, so a drop-down can be set to the
 * row of a known category.
 */
package com.cyrenia.documentales.adapters;

import android.content.Context;

import com.cyrenia.documentales.models.Category;

import java.util.ArrayList;

/**
 * The categories as the action bar's drop-down shows them.
 */
public class ActionBarCategoriesAdapter extends CategoriesAdapter {

	public ActionBarCategoriesAdapter(Context context, ArrayList<Category> categories) {
		super(context, categories);
	}

	/**
	 * Position of the category with this id, or -1 when none has it.
	 */
	public int getItemPosition(long categoryId) {
		// Scans in list order, so with duplicate ids the first row wins.
		for (int i = 0; i < getCount(); i++) {
			if (getItem(i).id == categoryId) {
				return i;
			}
		}
		return -1;
	}
}

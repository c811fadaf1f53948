/*
 * Lists every category from CategoryDB in a ListView and broadcasts CATEGORY_SELECTED with the
 * tapped row's id. The view is built in onCreateView, and the adapter is attached and filled in
 * onActivityCreated. That order matters because the adapter needs the activity and the list view
 * must already exist.
 */
package com.cyrenia.documentales;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyrenia.documentales.adapters.CategoriesAdapter;
import com.cyrenia.documentales.models.Category;
import com.cyrenia.documentales.models.CategoryDB;

import java.util.ArrayList;

public class CategoriesFragment extends Fragment {
    public static final String TAG = "CATEGORIES";

    private ListView mCategoriesList;

    private ArrayList<Category> mCategories = new ArrayList<Category>();
    private CategoriesAdapter mCategoriesAdapter;


    public static CategoriesFragment newInstance() {
        return new CategoriesFragment();
    }
    
    public CategoriesFragment() {
        // Empty constructor required for fragment subclasses
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_categories, container, false);

        mCategoriesList = (ListView) rootView.findViewById(R.id.categories_list);
        mCategoriesList.setOnItemClickListener(new MyOnItemClickListener());

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter wraps mCategories itself, so later changes to that list reach the screen
        // only through notifyDataSetChanged.
        mCategoriesAdapter = new CategoriesAdapter(getActivity(), mCategories);
        mCategoriesList.setAdapter(mCategoriesAdapter);
        loadCategories();
    }

    private void loadCategories() {
        // The query runs synchronously on the calling thread, here the UI thread during
        // onActivityCreated.
        ArrayList<Category> categories = CategoryDB.getAll(getActivity());
        updateCategories(categories);
    }

    private void updateCategories(final ArrayList<Category> categories) {
        // Posting to the UI thread lets this method be called from any thread; when already on the
        // UI thread, the runnable runs at once.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
               // The list is cleared and refilled in place instead of replaced, because the
               // adapter keeps the reference given to it in onActivityCreated.
               mCategories.clear();

               for (Category cat : categories) {
                   mCategories.add(cat);
               }

               mCategoriesAdapter.notifyDataSetChanged();
            }
        });
    }

    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Intent i = new Intent(BroadcastMessages.CATEGORY_SELECTED);
            // position indexes mCategories directly, which holds because the adapter shows that
            // same list in the same order.
            long categoryId = mCategories.get(position).id;
            i.putExtra("category_id", categoryId);

            getActivity().sendBroadcast(i);
       }
    }
}

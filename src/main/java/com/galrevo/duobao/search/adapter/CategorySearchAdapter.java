/*
 * Binds each Category in the list to one row showing its name. Recycled rows are reused, and the
 * views injected into each row are cached in its tag so binding a row costs only one setText.
 */
package com.galrevo.duobao.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.R;
import com.galrevo.duobao.entity.Category;

import java.util.List;

/**
 * Rows of the hot search words: one name per row.
 */
public class CategorySearchAdapter extends ArrayAdapter<Category> {

	private LayoutInflater inflater;

	public CategorySearchAdapter(Context context, int textViewResourceId, List<Category> objects) {
		super(context, textViewResourceId, objects);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing parent with false gives the row the list's layout params without attaching
			// it, which the list does itself.
			convertView = inflater.inflate(R.layout.activity_search_category_search_list_item, parent, false);
		}
		// A recycled row already has its ViewHolder, so injection runs only when a row is created.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}
		holder.txt_name.setText(getItem(position).getName());
		return convertView;
	}

	protected static class ViewHolder {
		@ViewInject(R.id.txt_name)
		TextView txt_name;
	}
}

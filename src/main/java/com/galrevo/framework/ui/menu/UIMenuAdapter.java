package com.galrevo.framework.ui.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.R;

import java.util.List;

/**
 * Rows of {@link UIMenu}, one text line per MenuItem.
 */
public class UIMenuAdapter extends ArrayAdapter<MenuItem> {

	private LayoutInflater inflater;

	public UIMenuAdapter(Context context, int textViewResourceId, List<MenuItem> objects) {
		super(context, textViewResourceId, objects);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.ui_menu_list_item, parent, false);
		}
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			ViewUtils.inject(holder, view);
			view.setTag(holder);
		}
		holder.txt_name.setText(getItem(position).getName());
		return view;
	}

	protected static class ViewHolder {
		@ViewInject(R.id.txt_name)
		TextView txt_name;
	}
}

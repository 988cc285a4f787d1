/*
 * Backs the city list, grouping cities by header so that a group title appears above the first
 * city in each group. It also hides the divider under the last city. headerPositionMap is built
 * lazily in getView and cleared by notifyDataSetChanged, so it always reflects the current list.
 * getSections builds two lookup tables, one from section to first position and one from position
 * to section, for the sidebar. The two section lookups read those tables, so getSections must run
 * first.
 */
package com.galrevo.duobao.tab1;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.R;
import com.galrevo.duobao.entity.City;
import com.galrevo.framework.ui.list.Sidebar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseCityAdapter extends ArrayAdapter<City> implements SectionIndexer{
	private SparseIntArray positionOfSection;
	private SparseIntArray sectionOfPosition;
	private Map<String, List<City>> headerPositionMap;
	private LayoutInflater layoutInflater;
    private int res;
    List<City> objects;
    private Sidebar sidebar;
    
    public ChooseCityAdapter(Context context, int resource, List<City> objects, Sidebar sidebar) {
		super(context, resource, objects);
		this.objects = objects;
		this.res = resource;
		this.sidebar = sidebar;
		this.layoutInflater = LayoutInflater.from(context);
		headerPositionMap = new HashMap<String, List<City>>();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Grouping runs only on the first getView after a clear. It assigns "#" to cities with no
		// header, which changes the City objects, and keeps list order within each group.
		if(headerPositionMap.size()==0 && objects.size()!=0) {
	    	for(int i=0; i<objects.size(); i++) {
	    		City city = objects.get(i);
	    		String header = city.getHeader();
	    		if(TextUtils.isEmpty(header)) {
		    		header = "#";
		    		city.setHeader(header);
	    		}
	    		List<City> hlist = headerPositionMap.get(header);
	    		if(hlist == null) {
	    			hlist = new ArrayList<City>();
		    		headerPositionMap.put(header, hlist);
	    		}
				hlist.add(city);
	    	}
		}
		
		if(convertView == null) {
			convertView = layoutInflater.inflate(res, null);
		}
		ViewHolder holder = (ViewHolder)convertView.getTag();
		if(holder==null) {
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}
		City city = getItem(position);
		holder.name.setText(city.getName());
		
		String header = city.getHeader();
		List<City> list = headerPositionMap.get(header);
		// Example: headers A, A, B give these rows. The first A shows its title with a divider.
		// The second A has no title and no divider. B shows its title with no divider.
		int idx = list.indexOf(city);
		if(idx == 0) {
			holder.header.setVisibility(View.VISIBLE);
	    	holder.header_txt.setText(header);
		} else {
			holder.header.setVisibility(View.GONE);
		}
		if(idx == list.size()-1) {
			holder.split.setVisibility(View.GONE);
		}else {
			holder.split.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Clearing forces the next getView to regroup from the changed list.
		headerPositionMap.clear();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public int getPositionForSection(int section) {
		// SparseIntArray returns 0 for a missing key, so an unknown section maps to position 0.
		return positionOfSection.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return sectionOfPosition.get(position);
	}

	@Override
	public Object[] getSections() {
		// The tables are rebuilt on each call. section starts as the latest section index and
		// grows by one for each new header. For example, headers A, A, B give position-to-section
		// {0:0, 1:0, 2:1} and section-to-position {0:0, 1:2}.
		positionOfSection = new SparseIntArray();
	    sectionOfPosition = new SparseIntArray();
	    int count = getCount();
	    List<String> list = new ArrayList<String>();
	    for (int i = 0; i < count; i++) {
	        String header = getItem(i).getHeader();
	        int section = list.size()-1;
	        if (!list.contains(header)) {
	            list.add(header);
	            section++;
	            positionOfSection.put(section, i);
	        }
	        sectionOfPosition.put(i, section);
	    }
	    return list.toArray(new String[list.size()]);
	} 
	
	/**
	 * The holder is stored as the row's tag, so a recycled row skips view injection.
	 */
	private static class ViewHolder {
		@ViewInject(R.id.header) View header;
		@ViewInject(R.id.header_txt) TextView header_txt;
		@ViewInject(R.id.name) TextView name;
		@ViewInject(R.id.split) View split;
	}
}

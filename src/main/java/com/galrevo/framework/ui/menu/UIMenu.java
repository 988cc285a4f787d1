/*
 * Activity that lists the MenuItem entries passed in the launching intent under the extra "items".
 * It returns the chosen item's result code through setResult and then finishes. xUtils injects the
 * list field in ViewUtils.inject, which runs after setContentView so that R.id.list can be found.
 * A touch that reaches the activity's own onTouchEvent finishes it without calling setResult.
 */
package com.galrevo.framework.ui.menu;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.R;

import java.util.ArrayList;
import java.util.List;

public class UIMenu extends Activity{
	
	@ViewInject(R.id.list)
	private ListView list;
	
	private UIMenuAdapter adapter;
	private List<MenuItem> dataList=new ArrayList<MenuItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_menu);
		ViewUtils.inject(this);
		
		List<MenuItem> items=(List<MenuItem>)getIntent().getSerializableExtra("items");
		// When the extra is absent, the list simply stays empty.
		if(items!=null){
			dataList.addAll(items);
		}
		adapter=new UIMenuAdapter(this, 1, dataList);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MenuItem item=adapter.getItem(position);
				// The item's result code becomes this activity's result, which the caller receives
				// when the menu closes.
				setResult(item.getResultCode());
				
				finish();
			}
		});
	}
	
	/**
	 * Only touches that no child view consumes arrive here, so tapping outside the list closes the
	 * menu.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
}

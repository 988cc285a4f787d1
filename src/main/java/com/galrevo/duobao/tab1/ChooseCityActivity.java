/*
 * Lets the user pick a city from a list fetched from the server and returns it to the caller.
 * initData starts loader1, and doInBackground posts to "code/get" with codeType "city". onDataGet
 * turns each map into a City in allCityList and copies them into dataList. The adapter shows
 * dataList, which is filtered as the user types. Tapping a row sets RESULT_OK with the chosen City
 * under "city" and finishes.
 */
package com.galrevo.duobao.tab1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.R;
import com.galrevo.duobao.entity.City;
import com.galrevo.framework.async.AsyncLoader;
import com.galrevo.framework.base.BaseActivity;
import com.galrevo.framework.ui.list.Sidebar;
import com.galrevo.framework.util.HttpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseCityActivity extends BaseActivity implements AsyncLoader.OnLoadListener {
	private static final String FORMAT = "^[a-z,A-Z].*$"; 
	@ViewInject(R.id.list) private ListView list;
	@ViewInject(R.id.sidebar) private Sidebar sidebar;
	@ViewInject(R.id.txt_search) private EditText txt_search;
	@ViewInject(R.id.btn_cancel) private View btn_cancel;
	@ViewInject(R.id.city) private TextView city;
	
	private ChooseCityAdapter adapter;
	private List<City> allCityList = new ArrayList<City>();
	private List<City> dataList = new ArrayList<City>();
	
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_choose_city);
		ViewUtils.inject(this);
		// Shows the caller's current city, passed in the "city" string extra.
		city.setText(getIntent().getStringExtra("city"));
		sidebar.setListView(list);
		// The adapter holds dataList itself, so clearing and refilling it and then calling
		// notifyDataSetChanged changes the visible rows.
		adapter = new ChooseCityAdapter(this, R.layout.activity_choose_city_list_item, dataList, sidebar);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// position indexes the filtered dataList, so the city returned is the one the user
				// sees in that row.
				intent.putExtra("city", dataList.get(position));
				setResult(Activity.RESULT_OK, intent);
				finish();
			}});
		
		txt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Filtering already happens on each keystroke, so the search key only hides the
				// keyboard. Returning false leaves the default editor handling in place.
				if(actionId == EditorInfo.IME_ACTION_SEARCH) {
					doSearch();
				}
				return false;
			}});
		
		txt_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A non-empty text keeps only names containing the keyword as an exact,
				// case-sensitive substring. For example, "州" keeps every name that contains it.
				// Empty text restores the full list and hides the cancel button.
				if(!TextUtils.isEmpty(txt_search.getText())) {
					btn_cancel.setVisibility(View.VISIBLE);
					String keyword = txt_search.getText().toString();
					dataList.clear();
					for(City c : allCityList) {
						if(c.getName().indexOf(keyword) != -1) {
							dataList.add(c);
						}
					}
					adapter.notifyDataSetChanged();
				} else {
					btn_cancel.setVisibility(View.GONE);
					dataList.clear();
					dataList.addAll(allCityList);
					adapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void doSearch() {
		if(!TextUtils.isEmpty(txt_search.getText())) {
			hideInputMethod(); //搜索时隐藏键盘
		}
	}

	@Override
	public void setListener() {
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_cancel:
			// Clearing the text fires onTextChanged, which restores the full list and hides the
			// cancel button.
			txt_search.setText(""); //点击取消按钮,清空搜索文本框
			break;
		default:
			break;
		}
		if(intent != null) {
			startActivity(intent);
		}
	}
	
	@Override
	public void initData() {
		loader1 = new AsyncLoader<>(context, this);
		loader1.execute();
	}
	

	@Override
	public void onDataStart(AsyncLoader loader) {
	}

	@Override
	public Object doInBackground(AsyncLoader loader, Object... params)
			throws Exception {
		Object result = null;
		// Only loader1 makes a request, and any other loader gets a null result.
		if(loader1 == loader) {
			final Map param = new HashMap(){{
				put("codeType", "city");
			}};
			// The response is parsed as a list of maps, one map per city.
			Type type = new TypeToken<List<Map>>(){}.getType();
			result = HttpUtils.requestPost("code/get", param, type);
		}
		return result;
	}
	
	@Override
	public void onDataProgress(AsyncLoader loader, Object... values) {
	}

	@Override
	public void onDataGet(AsyncLoader loader, Object result) {
		if(loader1 == loader) {
			allCityList.clear();
			// Each map's "py", "cityName" and "cityID" values go to the City constructor in that
			// order.
			List<Map<String,String>> cityList = (List<Map<String,String>>)result;
			for(Map<String,String> m : cityList) {
				allCityList.add(new City(m.get("py"), m.get("cityName"), m.get("cityID")));
			}
			
			// Replaces the shown rows with the full list, whatever text is in the search box at
			// that moment.
			dataList.clear();
			dataList.addAll(allCityList);
			adapter.notifyDataSetChanged();
		}
		
	}

	@Override
	public void onDataFail(AsyncLoader loader, Exception e) {
	}

	@Override
	public void onDataFinish(AsyncLoader loader) {
	}

	
 
}

/*
 * Runs a keyword search over items on one screen with two stacked lists: list shows fixed popular
 * entries under a header, and list2 shows results. A search starts from the keyboard search
 * action, the right text button or a popular entry. doSearch posts the typed text in the
 * background and swaps to list2, while clearSearch swaps back. The isSearching flag, shared by
 * these two methods and onClick, decides whether back returns to the popular list or closes the
 * screen.
 */
package com.galrevo.duobao.search;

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
import com.galrevo.duobao.entity.Category;
import com.galrevo.duobao.entity.MItemTerm;
import com.galrevo.duobao.search.adapter.CategorySearchAdapter;
import com.galrevo.duobao.search.adapter.CategoryShangpinListAdapter;
import com.galrevo.duobao.shangpin.ShangpinDetailActivity;
import com.galrevo.duobao.shoppingcar.ShoppingCarActivity;
import com.galrevo.framework.async.AsyncLoader;
import com.galrevo.framework.base.BaseActivity;
import com.galrevo.framework.util.HttpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategorySearchActivity extends BaseActivity implements
		AsyncLoader.OnLoadListener {

	@ViewInject(R.id.txt_search)
	private EditText txt_search;
	@ViewInject(R.id.list)
	private ListView list;
	@ViewInject(R.id.list2)
	private ListView list2;
	@ViewInject(R.id.btn_cancel)
	private View btn_cancel;
	@ViewInject(R.id.tv_right)
	private View tv_right;
	@ViewInject(R.id.btn_right)
	private View btn_right;

	private CategorySearchAdapter adapter;
	private CategoryShangpinListAdapter adapter2;
	private List<Category> dataList = new ArrayList<Category>();
	private List<MItemTerm> dataList2 = new ArrayList<MItemTerm>();

	/**
	 * True from a started search until clearSearch runs; while it is true, back clears the search
	 * instead of finishing.
	 */
	private boolean isSearching = false;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search_category_search);
		ViewUtils.inject(this);
		adapter2 = new CategoryShangpinListAdapter(context, 1, dataList2);
		list2.setAdapter(adapter2);
		list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context,
						ShangpinDetailActivity.class);
				// list2 has no header, so the position indexes the adapter directly, and the
				// chosen term's id goes to the detail screen.
				intent.putExtra("itemTermID", adapter2.getItem(position).getItemTermID());
				startActivity(intent);
			}
		});
		View header = getLayoutInflater().inflate(
				R.layout.common_list_header, null);
		TextView txt = (TextView) header.findViewById(R.id.txt);
		txt.setText("热门搜索");
		// The header cannot be selected and takes position 0. It is added before setAdapter, as
		// older ListView versions require.
		list.addHeaderView(header, null, false);
		adapter = new CategorySearchAdapter(context, 1, dataList);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position - 1 skips the header: tapping the first entry gives position 1 and
				// dataList index 0. That entry's name fills the box, and the search runs at once.
				txt_search.setText(dataList.get(position - 1).getName());
				doSearch();
			}
		});
		txt_search
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							doSearch();
						}
						// Returning false leaves the editor's default handling of the action in
						// place.
						return false;
					}
				});
		
		txt_search.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // The cancel button stays visible only while the box has text, so clearing the box
                // in clearSearch also hides it.
                if (TextUtils.isEmpty(txt_search.getText())){
                    btn_cancel.setVisibility(View.GONE);
                } else {
                    btn_cancel.setVisibility(View.VISIBLE);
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

	@Override
	public void setListener() {
	}

	private void doSearch() {
		// Empty text starts nothing and leaves the view unchanged.
		if (!TextUtils.isEmpty(txt_search.getText())) {
			hideInputMethod();
			// 搜索
			loader1 = new AsyncLoader<Void>(context, this);
			// Runs doInBackground off the UI thread, then onDataGet with its result. A search
			// started while another is running replaces loader1, so only the newer loader's result
			// passes the loader == loader1 check.
			loader1.execute();

			// Swaps the right-side text button for the cart button while results are shown.
			tv_right.setVisibility(View.GONE);
			btn_right.setVisibility(View.VISIBLE);

			isSearching = true;
			list.setVisibility(View.GONE);
			list2.setVisibility(View.VISIBLE);
		}
	}

	private void clearSearch() {
		// Only undoes the view swap when a search was started; the text is cleared and the
		// keyboard shown either way.
		if (isSearching) {
			isSearching = false;
			tv_right.setVisibility(View.VISIBLE);
			btn_right.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
			list2.setVisibility(View.GONE);
		}
		txt_search.setText("");
		showInputMethod(txt_search);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tv_right:
			doSearch();
			break;
		case R.id.ll_back:
			// The first back leaves the results view; only a back pressed with no search active
			// closes the screen.
			if (isSearching) {
				clearSearch();
				return;
			} else {
				finish();
				return;
			}
		case R.id.btn_right:
			// This button, shown only while searching, opens the cart screen.
			intent = new Intent(this, ShoppingCarActivity.class);
			break;
		case R.id.btn_cancel:
			clearSearch();
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	public void initData() {
		// Fixed popular entries; the adapter is notified so they render under the header.
		dataList.add(new Category("苹果"));
		dataList.add(new Category("数码"));
		adapter.notifyDataSetChanged();
	}

	public Object doInBackground(AsyncLoader loader, Object... params)
			throws Exception {
		if (loader == loader1) {
		    // Sends the box text, read when the task runs, as itemName; the response is parsed
		    // straight into a list of item terms.
		    Map<String, Object> param = new HashMap<String, Object>() {
                {
                    put("itemName", txt_search.getText().toString());
                }
            };
            String url = "term/item/search";
            Type type = new TypeToken<List<MItemTerm>>() {}.getType();
			return HttpUtils.requestPost(url, param, type);
		}
		return null;
	}

	public void onDataGet(AsyncLoader loader, Object result) {
		if (loader == loader1) {
			// Old results are cleared before the cast, so a null result leaves list2 empty and its
			// visibility unchanged.
			dataList2.clear();
			adapter2.notifyDataSetChanged();
			List<MItemTerm> l = (List<MItemTerm>) result;
			if (l != null) {
				dataList2.addAll(l);
				adapter2.notifyDataSetChanged();
				// An empty result list hides list2 but keeps its space in the layout.
				if (dataList2.size()>0) {
                    list2.setVisibility(View.VISIBLE);
                } else {
                    list2.setVisibility(View.INVISIBLE);
                }
			}
		}
	}
    public void onDataStart(AsyncLoader loader) {
    }
    public void onDataFail(AsyncLoader loader, Exception e) {
    }
    public void onDataProgress(AsyncLoader loader, Object... values) {
    }
	@Override
	public void onDataFinish(AsyncLoader loader) {
	}

}

/*
 * Loads the activity list from the server on each resume and shows it; tapping an entry opens the
 * inner web screen with its title and url. A successful reply hides the no-internet view, parses
 * the data array into FindBean items and passes only those whose type is not "2" to the adapter. A
 * failed request hides the list and shows the no-internet view, whose button retries the load.
 */
package com.galrevo.duobao.activity.room;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrevo.duobao.BaseActivity;
import com.galrevo.duobao.R;
import com.galrevo.duobao.adapter.FindAdapter;
import com.galrevo.duobao.bean.FindBean;
import com.galrevo.duobao.constants.AppCode;
import com.galrevo.duobao.constants.AppIntent;
import com.galrevo.duobao.dialog.LoadingDialog;
import com.galrevo.duobao.net.AsyncHttpClientUtil;
import com.galrevo.duobao.net.DefaultAsyncCallback;
import com.galrevo.duobao.util.AnimationUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FindActivity extends BaseActivity {
	private FindAdapter mAdapter;
	private ListView listView;
	private LoadingDialog mDialog;
	private List<FindBean> mData;
	private View contanierNoInternet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_find);
		// Set before initViews, which builds the dialog and adapter from it.
		mContext = this;
		initNav("活动");
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading here refreshes the list on the first show after onCreate and on every later
		// return to this screen.
		initDatas();
	}

	@Override
	protected void initViews() {
		mDialog = new LoadingDialog(mContext);
		// Shown once in initViews, but handed to every later request's callback.
		mDialog.show();
		mData = new ArrayList<FindBean>();
		listView = (ListView) findViewById(R.id.find_listview);
		contanierNoInternet = findViewById(R.id.contanierNoInternet);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mData, the same list the adapter displays.
				Intent intent = AppIntent.getInnerWebActivity(mContext);
				intent.putExtra("KEY_TITLE", mData.get(position).getTitle());
				intent.putExtra("KEY_URL", mData.get(position).getUrl());
				startActivity(intent);
			}
		});
		mAdapter = new FindAdapter(mContext, mData);
		listView.setAdapter(mAdapter);
		
		findViewById(R.id.view_NoInternet_txt_goingSeting).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initDatas();
			}
		});
	}

	@Override
	protected void initDatas() {
		loadFindData();
	}

	private void loadFindData() {
		AsyncHttpClientUtil.getInstance(mContext).loadFind(new DefaultAsyncCallback(mContext, mDialog) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					AnimationUtil.toggleEmptyView(contanierNoInternet, false);
					listView.setVisibility(View.VISIBLE);
					List<FindBean> data = new ArrayList<FindBean>();
					List<FindBean> newml = new ArrayList<FindBean>();
					List<FindBean> hdl = new ArrayList<FindBean>();
					JSONObject json = new JSONObject(result);
					System.out.println("发现：" + result);
					// With any other code, data stays an empty list, so the screen ends up with no
					// rows.
					if (json.getInt("code") == AppCode.CODE_SUCCESS) {
						Type listType = new TypeToken<List<FindBean>>() {
						}.getType();
						data = new Gson().fromJson(json.getString("data"), listType);
					}
					for (int i = 0; i < data.size(); i++) {
						if (data.get(i).getType().equals("2")) {
							hdl.add(data.get(i));
						} else {
							newml.add(data.get(i));
						}
					}
					// The contents are replaced in place, not appended, so repeated resumes do not
					// duplicate rows.
					mData.clear();
					mData.addAll(newml);
					mAdapter.updata(mData);
				} catch (JSONException e) {
				}
			}
			@Override
			public void onFail(int errorCode, String fail) {
				super.onFail(errorCode, fail);
				AnimationUtil.toggleEmptyView(contanierNoInternet, true);
				listView.setVisibility(View.GONE);
			}
			
		});
	}
}

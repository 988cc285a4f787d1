/*
 * Lists goods that can be added to a room, page by page, and lets the user mark them up to a
 * limit. The marked ids are sent to the server when the nav bar's right button is pressed. The
 * limit starts from the CANADDNUM extra in canaddnum; each selection lowers it and each
 * deselection raises it, and a pull-to-refresh reloads it. loadData appends each page to mData,
 * advances pgnm, and turns off loading more once mData reaches the server's count. Selection is
 * stored on each bean as isselect "2" for chosen; any other value counts as not chosen.
 */
package com.galrevo.duobao.activity.room;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrevo.duobao.BaseActivity;
import com.galrevo.duobao.R;
import com.galrevo.duobao.activity.room.adapter.RoomAddAdapter;
import com.galrevo.duobao.activity.room.bean.RoomCanAddBean;
import com.galrevo.duobao.constants.AppCode;
import com.galrevo.duobao.constants.AppConfig;
import com.galrevo.duobao.constants.AppIntent;
import com.galrevo.duobao.dialog.LoadingDialog;
import com.galrevo.duobao.net.AsyncHttpClientUtil;
import com.galrevo.duobao.net.DefaultAsyncCallback;
import com.galrevo.duobao.widget.xlistview.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加房间商品列表
 */
public class AddRoomBeanActivity extends BaseActivity {

	private XListView xlistview;

	private LoadingDialog mLoadingDlg;
	private RoomAddAdapter mAdapter;
	private List<RoomCanAddBean> mData;

	/**
	 * Holds ON_REFRESH or ON_LOAD so onComplete can end the matching list animation.
	 */
	private int state;
	/**
	 * Next page to request; it starts at 1 and advances only after a successful page.
	 */
	private int pgnm = 1;
	private String type = "1";
	private String count;
	private ImageView nodataimg;
	private TextView empty_txt1;
	private TextView empty_txt2;
	/**
	 * Remaining picks allowed in this session, not the original limit.
	 */
	private int canaddnum;
	private String shopIds;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_roomgoing);
		canaddnum = getIntent().getIntExtra("CANADDNUM", 0);
		String housenum = getIntent().getStringExtra("HOUSENUM");
		initNav(true, housenum+"房间添加商品", "确定");
		initViews();
		initDatas();
	}

	@Override
	protected void initViews() {
		mLoadingDlg = new LoadingDialog(mContext);
		// Shown before the first request and passed to every callback below.
		mLoadingDlg.show();
		mData = new ArrayList<RoomCanAddBean>();
		xlistview = (XListView) findViewById(R.id.xlistview);
		xlistview.setPullLoadEnable(true);
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// A refresh starts over: page 1, an empty list, and the full limit again, since
				// cleared items lose their selections.
				state = AppConfig.ON_REFRESH;
				pgnm = 1;
				mData.clear();
				canaddnum = getIntent().getIntExtra("CANADDNUM", 0);
				// mAdapter is assigned further down in initViews; this listener can only fire
				// after that assignment.
				mAdapter.updata(mData, true);
				xlistview.setPullLoadEnable(true);
				initDatas();
			}

			@Override
			public void onLoadMore() {
				// Loading more keeps pgnm, so the next page is appended.
				state = AppConfig.ON_LOAD;
				initDatas();
			}
		});
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
			}
		});
		mAdapter = new RoomAddAdapter(mContext, mData);
		mAdapter.setOnRoomChooseListListener(new RoomAddAdapter.OnRoomAddBeanListListener() {
			
			@Override
			public void onselect(int i) {
				// Toggle example: with a limit of 2, picking two items marks both "2" and drops
				// canaddnum to 0. A third pick shows the toast, while tapping a chosen item sets
				// it to "1" and frees one slot.
				if(!"2".equals(mData.get(i).getIsselect())){
					if(canaddnum>0){
						mData.get(i).setIsselect("2");
						canaddnum-=1;
						mAdapter.updata(mData, true);
					}else{
						// The message quotes the original limit from the intent, not the remaining
						// count.
						Toast.makeText(mContext, "您的房间本次最多只能添加"+getIntent().getIntExtra("CANADDNUM", 0)+"个商品", Toast.LENGTH_SHORT).show();
					}
				}else{
					mData.get(i).setIsselect("1");
					canaddnum+=1;
					mAdapter.updata(mData, true);
				}
			}
			
			@Override
			public void onBeanDetail(int i) {
				Intent intent = AppIntent.getRoomCanAddBeanDetailActivity(mContext);
				intent.putExtra("SHOP_ID", mData.get(i).getId());
				startActivity(intent);
			}
		});
		xlistview.setAdapter(mAdapter);

	}

	@Override
	protected void initDatas() {
		loadData();
	}

	private void loadData() {
		AsyncHttpClientUtil.getInstance(mContext).LoadCanAddRoomBean(pgnm + "",
				new DefaultAsyncCallback(mContext, mLoadingDlg) {

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						try {
							System.out.println("可添加商品列表："+result);
							JSONObject json = new JSONObject(result);
							int code = json.getInt("code");
							if (code == AppCode.CODE_SUCCESS) {
								String data = json.getString("data");
								Type listType = new TypeToken<List<RoomCanAddBean>>() {
								}.getType();
								List<RoomCanAddBean> temp = new Gson().fromJson(data, listType);
								// Pages are appended, so mData holds every page loaded since the
								// last refresh.
								mData.addAll(temp);

								String count = json.getString("count");
								if (count != null && !"".equals(count)) {
									// For example, with count "25", loading more stays on until
									// mData holds 25 or more items.
									if (mData.size() >= Integer.parseInt(count)) {
										xlistview.setPullLoadEnable(false);
									} else
										xlistview.setPullLoadEnable(true);
								}

								xlistview.setxListViewItemNum(mData.size());
								mAdapter.updata(mData, true);

								// The page number moves forward only after a success code, so a
								// failed page is requested again.
								pgnm++;
							} else {
								Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
						} finally {
							// Runs whether or not parsing succeeded, so the list's refresh and
							// load indicators always stop.
							onComplete(xlistview, state);
						}
					}

					@Override
					public void onFail(int errorCode, String fail) {
						super.onFail(errorCode, fail);
						onComplete(xlistview, state);
					}

				});
	}
	
	@Override
	protected void RightFunction() {
		super.RightFunction();
		addBean();
	}
	
	private void addBean(){
		// build the id list from the current selection only
		shopIds = null;
		// Selected ids are joined with commas in list order; for example, selected ids 5 and 9
		// give "5,9".
		for(int i=0;i<mData.size();i++){
			if("2".equals(mData.get(i).getIsselect())){
				if(shopIds==null){
					shopIds = mData.get(i).getId();
				}else{
					shopIds+=","+mData.get(i).getId();
				}
			}
		}
		// Still null means no item is marked "2", so nothing is sent.
		if(shopIds==null){
			Toast.makeText(mContext, "请选择添加商品", Toast.LENGTH_SHORT).show();
		}else{
			AsyncHttpClientUtil.getInstance(mContext).LoadAddRoomBean(shopIds, new DefaultAsyncCallback(mContext,mLoadingDlg) {

				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					try {
						System.out.println("添加商品进房间："+result);
						JSONObject json = new JSONObject(result);
						int code = json.getInt("code");
						if (code == AppCode.CODE_SUCCESS) {
							Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_LONG).show();
							// On success the screen closes after showing the server's message.
							finish();
						} else {
							Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
					} finally {
						onComplete(xlistview, state);
					}
				}

				@Override
				public void onFail(int errorCode, String fail) {
					super.onFail(errorCode, fail);
					onComplete(xlistview, state);
				}

			});
		}
	}
	
	
}

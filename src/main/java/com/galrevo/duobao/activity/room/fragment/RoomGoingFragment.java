/*
 * Shows a paged list of in-progress items in one room, named by the HOUSENUM extra, fetched
 * through LoadGoingRoomBean and parsed with Gson into mData, the list the adapter draws from.
 * onResume and pull-to-refresh reset to page 1 and reload, while load-more asks for the page in
 * pgnm, which advances only after a successful page. An edit bar toggled by isshow lets the user
 * mark items and delete them in one comma-joined request, open the add screen when the server's
 * number is positive, or open the command screen. Each response also sets number, title and the
 * static isMyselfRoom, which the add button and host activity read.
 */
package com.galrevo.duobao.activity.room.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrevo.duobao.R;
import com.galrevo.duobao.activity.room.RoomContentActivity;
import com.galrevo.duobao.activity.room.adapter.RoomContentAdapter;
import com.galrevo.duobao.activity.room.bean.RoomDetailBean;
import com.galrevo.duobao.constants.AppCode;
import com.galrevo.duobao.constants.AppConfig;
import com.galrevo.duobao.constants.AppIntent;
import com.galrevo.duobao.dialog.LoadingDialog;
import com.galrevo.duobao.dialog.MyDialog;
import com.galrevo.duobao.fragment.BaseFragment;
import com.galrevo.duobao.net.AsyncHttpClientUtil;
import com.galrevo.duobao.net.DefaultAsyncCallback;
import com.galrevo.duobao.util.AnimationUtil;
import com.galrevo.duobao.util.TextUtil;
import com.galrevo.duobao.widget.xlistview.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进行中的商品
 */
public class RoomGoingFragment extends BaseFragment {

	private XListView				xlistview;
	private View					emptyview;
	private RoomContentAdapter		mAdapter;
	private List<RoomDetailBean>	mData;
	/**
	 * pgnm is the next page to request, counted from 1; state holds the AppConfig mode (first
	 * refresh, refresh or load) that is handed to onComplete when a request ends.
	 */
	private int						pgnm, state;
	private LoadingDialog			mLoadingDlg;
	private MyDialog				mydialog;
	/**
	 * number and title come from each load response; pasCommand is sent with every load request
	 * and is set only through setPasCommand.
	 */
	private String					housenum, count, pasCommand, number, title;
	private String					type	= "0";
	private LinearLayout			ll_bianji;
	private TextView				tv_delete, empty_txt1, empty_txt2, tv_add,
			tv_command;
	/**
	 * Built by the delete button and read again when the confirm dialog's left button is clicked.
	 */
	private String					shopids;
	/**
	 * Static, so every instance shares it; it is true only when the last response's is_room was
	 * "1".
	 */
	public static boolean			isMyselfRoom;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_roomgoing, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Read before initViews and loading, since the click handlers and requests all send
		// housenum.
		housenum = getActivity().getIntent().getStringExtra("HOUSENUM");
		findViewById(R.id.include).setVisibility(View.GONE);
		initViews();
		// Must follow initViews, because firstLoad uses mAdapter and xlistview.
		firstLoad();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Leaves edit mode and restarts from page 1 with an empty list, so returning from the add
		// screen or a delete shows a fresh first page.
		isshow(false);
		xlistview.BottomVisible22(false);
		xlistview.setPullLoadEnable(true);
		mData.clear();
		pgnm = 1;
		mAdapter.notifyDataSetChanged();
		initDatas();
	}

	@Override
	protected void initViews() {
		mLoadingDlg = new LoadingDialog(mContext);
		mLoadingDlg.show();

		mydialog = new MyDialog(mContext);

		empty_txt1 = (TextView) findViewById(R.id.view_empty_txt_1);
		empty_txt2 = (TextView) findViewById(R.id.view_empty_txt_2);

		emptyview = findViewById(R.id.contanierEmpty);

		ll_bianji = (LinearLayout) findViewById(R.id.ll_bianji);
		tv_add = (TextView) findViewById(R.id.tv_add);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		tv_command = (TextView) findViewById(R.id.tv_command);

		mData = new ArrayList<RoomDetailBean>();
		xlistview = (XListView) findViewById(R.id.xlistview);
		xlistview.setPullLoadEnable(true);
		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh discards loaded rows and restarts at page 1.
				state = AppConfig.ON_REFRESH;
				pgnm = 1;
				mData.clear();
				mAdapter.notifyDataSetChanged();
				initDatas();
			}

			@Override
			public void onLoadMore() {
				// Load-more keeps pgnm, so it requests the page after the last successful one.
				state = AppConfig.ON_LOAD;
				initDatas();
			}
		});

		mAdapter = new RoomContentAdapter(mContext, mData, "1");

		mAdapter.setOnRoomChooseListListener(new RoomContentAdapter.OnRoomChooseListListener() {
			@Override
			public void onClickLogo(int position) {

			}

			@Override
			public void onselect(int position) {
				// Toggles between "2" (selected) and "1"; any other value, such as the "" set by
				// isshow, becomes "2".
				if (!"2".equals(mData.get(position).getIsselect())) {
					mData.get(position).setIsselect("2");
				} else {
					mData.get(position).setIsselect("1");
				}
				mAdapter.updata(mData, true);
			}
		});
		xlistview.setAdapter(mAdapter);
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = AppIntent.getRoomBeanDetailActivity(mContext);
				// List positions are one ahead of mData, so row 1 opens item 0.
				intent.putExtra("SHOP_ID",
						mData.get(position - 1).getShopid());
				intent.putExtra("KEY_HOUSENUM", housenum);
				mContext.startActivity(intent);
			}
		});

		tv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adding is allowed only when number parses to a positive int; e.g. "3" opens the
				// add screen with CANADDNUM 3, while "" or "0" does nothing.
				if (!TextUtil.isEmpty(number)
						&& Integer.parseInt(number) > 0) {
					ll_bianji.setVisibility(View.GONE);
					RoomContentActivity.tv_info.setText("编辑");
					isshow(false);

					Intent intent = AppIntent
							.getAddRoomBeanActivity(getActivity());
					intent.putExtra("CANADDNUM",
							Integer.parseInt(number));
					intent.putExtra("HOUSENUM", housenum);
					startActivity(intent);
				}
			}
		});

		tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Joins the ids of all items marked "2" with commas, e.g. items with ids 5 and 9
				// give "5,9"; it stays null when nothing is marked.
				shopids = null;
				for (int i = 0; i < mData.size(); i++) {
					if ("2".equals(mData.get(i).getIsselect())) {
						if (shopids == null) {
							shopids = mData.get(i).getShopid();
						} else {
							shopids = shopids + "," + mData.get(i).getShopid();
						}
					}
				}
				if (shopids == null) {
					Toast.makeText(mContext, "请选择删除商品", Toast.LENGTH_SHORT)
							.show();
				} else {
					if (mydialog != null) {
						mydialog.setTwoBtnOut();
						mydialog.setCancelable(true);
						mydialog.setMsg("你确定要删除该商品吗？");
						// The left button confirms: it leaves edit mode and then deletes using
						// shopids as it is at click time.
						mydialog.setLeftOnOkClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mydialog.dismiss();
								ll_bianji.setVisibility(View.GONE);
								RoomContentActivity.tv_info.setText("编辑");
								isshow(false);
								deleteBean(shopids);
							}
						});
						mydialog.setRightOnOkClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mydialog.dismiss();
							}
						});
						mydialog.show();

					}

				}
			}
		});

		tv_command.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent = AppIntent.getUpdataCommandActivity(mContext);
				intent.putExtra("KEY_HOUSENUM", housenum);
				intent.putExtra("KEY_TITLE", title);
				startActivity(intent);
			}
		});

	}

	/**
	 * On CODE_SUCCESS it calls onResume to reload page 1; a re-login code calls loginAgain; any
	 * other code shows the server's msg and shows the list bottom only when mData is empty.
	 * onComplete runs in finally and on failure, so the list's pending refresh or load always
	 * ends.
	 */
	private void deleteBean(String ids) {
		mLoadingDlg.show();
		AsyncHttpClientUtil.getInstance(mContext).LoadDeleteRoomBean(ids,
				new DefaultAsyncCallback(mContext, mLoadingDlg) {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						System.out.println("---------删除房间商品s：" + s);
						try {
							JSONObject json = new JSONObject(s);
							int code = json.getInt("code");
							if (code == AppCode.CODE_SUCCESS) {
								onResume();
							} else if (code == AppCode.CODE_AGAIN_LOGIN) {
								loginAgain();
							} else {
								if (mData.size() <= 0) {
									xlistview.BottomVisible(true);
								} else {
									xlistview.BottomVisible(false);
								}

								Toast.makeText(mContext, json.getString("msg"),
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							onComplete(xlistview, state);
						}
					}

					public void onFail(int code, String s) {
						super.onFail(code, s);
						onComplete(xlistview, state);
					}
				});
	}

	/**
	 * 拉刷新从第一页开始 重新加载
	 */
	private void firstLoad() {
		// Clears the list and starts the list's first refresh; no request is sent here, since
		// onResume, which follows, calls initDatas.
		state = AppConfig.ON_FIRST_REFRESH;
		mData.clear();
		mAdapter.notifyDataSetChanged();
		xlistview.fisrtRefresh();

		onComplete(xlistview, state);
	}

	@Override
	protected void initDatas() {
		LoadInfo();
	}

	/**
	 * true shows the edit bar, clears every item's mark to "", colours the add button by whether
	 * adding is allowed and redraws rows in select mode; false hides the bar and redraws normal
	 * rows.
	 */
	public void isshow(boolean b) {
		if (b) {
			ll_bianji.setVisibility(View.VISIBLE);

			for (int i = 0; i < mData.size(); i++) {
				mData.get(i).setIsselect("");
			}
			if (!TextUtil.isEmpty(number)
					&& Integer.parseInt(number) > 0) {
				tv_add.setTextColor(getResources().getColor(
						R.color.background_color));
			} else {
				// Used when number is empty or not positive, the case where tv_add's click does
				// nothing.
				tv_add.setTextColor(0xffde7e8d);
			}
			mAdapter.updata(mData, true);
		} else {
			ll_bianji.setVisibility(View.GONE);
			mAdapter.updata(mData, false);
		}
	}

	/**
	 * Requests one page with housenum, the fixed type "0", pgnm as a string and pasCommand,
	 * whatever the code in the reply.
	 */
	private void LoadInfo() {
		mLoadingDlg.show();
		AsyncHttpClientUtil.getInstance(mContext).LoadGoingRoomBean(housenum,
				type, pgnm + "", pasCommand,
				new DefaultAsyncCallback(mContext, mLoadingDlg) {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						System.out.println("---------进入房间商品进行中s：" + s);
						try {
							JSONObject json = new JSONObject(s);

							if("1".equals(json.getString("is_room"))){                                      
								isMyselfRoom = true;
							}else{
								isMyselfRoom = false;
							}

							int code = json.getInt("code");
							// Read before the code is checked; if number or title is absent,
							// getString throws and the catch skips the rest of the handling.
							number = json.getString("number");
							title = json.getString("title");
							setTitle();
							System.out.println("-----------code" + code);
							if (code == AppCode.CODE_SUCCESS) {
								String data = json.getString("data");
								Type listType = new TypeToken<List<RoomDetailBean>>() {
								}.getType();
								List<RoomDetailBean> temp = new Gson()
										.fromJson(data, listType);
								// Appends rather than replaces, so pages build up until a refresh
								// clears mData.
								mData.addAll(temp);
								// Compares loaded rows with the server's total, e.g. count 25 with
								// 20 loaded keeps load-more on, while 25 loaded shows the bottom
								// and turns load-more off.
								if(json.getString("count")!=null&&!json.getString("count").equals("")){
									count = json.getString("count");
									if (mData.size() < Integer.valueOf(count)) {
										xlistview.setPullLoadEnable(true);
									} else {
										xlistview.BottomVisible(true);
										xlistview.setPullLoadEnable(false);
									}
								}
								AnimationUtil.toggleEmptyView(emptyview, false);
								xlistview.setxListViewItemNum(mData.size());
								mAdapter.notifyDataSetChanged();
								// Advanced only here, so a failed or rejected load-more asks for
								// the same page again.
								pgnm++;
							} else if (code == AppCode.CODE_AGAIN_LOGIN) {
								loginAgain();
							} else if (code == AppCode.CODE_DIALOG_PAS) {
								String msg = json.getString("msg");
								xlistview.setPullLoadEnable(false);
								mydialog.setBtns("确定");
								mydialog.setMsg(msg);
								mydialog.setCancelable(false);
								mydialog.setOnOkClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										mydialog.dismiss();
										getActivity().finish();
									}
								});
								mydialog.show();
							} else {
								String msg = json.getString("msg");
								System.out.println("-----------msg" + msg);
								xlistview.setPullLoadEnable(false);
								// This exact server message closes the activity like the case
								// above; any other error shows the empty view when no rows are
								// loaded, otherwise the list bottom.
								if ("没有这个房间".equals(msg)) {
									mydialog.setBtns("确定");
									mydialog.setMsg(msg);
									mydialog.setCancelable(false);
									mydialog.setOnOkClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											mydialog.dismiss();
											getActivity().finish();
										}
									});
									mydialog.show();
								} else {
									if (mData.size() <= 0) {
										empty_txt1.setText("该房间还没有商品哦");
										empty_txt2.setText("");
										AnimationUtil
												.toggleEmptyView(emptyview, true);
										doguess(getView());
										goShopping(getView());
										xlistview.BottomVisible(false);
									} else {
										xlistview.BottomVisible(true);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							System.out.println("----------------error" + e);
						} finally {
							// Runs on success, error code or parse failure alike, so the refresh
							// or load indicator always stops.
							onComplete(xlistview, state);
						}
					}

					public void onFail(int code, String s) {
						super.onFail(code, s);
						onComplete(xlistview, state);
					}
				});
	}

	/**
	 * Casts the host activity, so this fragment works only inside RoomContentActivity; any other
	 * host throws ClassCastException.
	 */
	protected void setTitle() {
		RoomContentActivity roomActivity = (RoomContentActivity) getActivity();
		roomActivity.setTitle(title);
	}

	/**
	 * Only stores the value; it takes effect on the next LoadInfo call and starts no load itself.
	 */
	public void setPasCommand(String pasCommand) {
		this.pasCommand = pasCommand;
	}

}

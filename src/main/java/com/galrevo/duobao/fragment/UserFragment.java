/*
 * Builds the user profile tab, switching between a logged-out and a logged-in header depending on
 * whether MyApplication.uid is null, and routing taps to other screens. onCreateView prepares the
 * avatar display options, onActivityCreated binds views and listeners, and onResume then picks the
 * header state and, when logged in, requests the profile and a winning check. Profile data arrives
 * asynchronously through loadCate and fills the header; a failed profile request clears uid and
 * restores the logged-out header. The share button first fetches share data into four fields, then
 * showShare reads them to open the share panel.
 */
package com.galrevo.duobao.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.galrevo.duobao.MyApplication;
import com.galrevo.duobao.R;
import com.galrevo.duobao.activity.user.bean.GeneralizeShareBean;
import com.galrevo.duobao.activity.user.bean.UserBean;
import com.galrevo.duobao.constants.AppCode;
import com.galrevo.duobao.constants.AppIntent;
import com.galrevo.duobao.dialog.LoadingDialog;
import com.galrevo.duobao.net.AsyncHttpClientUtil;
import com.galrevo.duobao.net.DefaultAsyncCallback;
import com.galrevo.duobao.net.DefaultAsyncCallbackShare;
import com.galrevo.duobao.util.RemindUtil;
import com.galrevo.duobao.util.ScreenUtil;
import com.galrevo.duobao.widget.circleimageview.RoundImageView;
import com.galrevo.duobao.widget.keyvaluerow.KeyValueRow;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 用户界面
 */
public class UserFragment extends BaseFragment implements View.OnClickListener {

	private ImageView user_share, user_function;
	private RoundImageView head_img;
	private TextView user_username, user_login;
	private TextView user_money;
	private TextView score_num, score_sign_on;
	private ImageLoader imageLoader;
	private LinearLayout layout_address;
	private LoadingDialog mLoadingDlg;
	/**
	 * Filled by loadInfor with the notification page address taken from the response "data" field.
	 */
	private String infoUrl = "";
	private DisplayImageOptions options;
	/**
	 * Written together by loadShareData from one response just before showShare reads them; they
	 * stay null until the first successful share response.
	 */
	private String contents, shareURL, title, imgurl;
	private LinearLayout ll_my_score;
	private TextView tv_perfect;
	private ImageView user_user_level;// 会员等级
	private TextView user_user_level_name;

	/**
	 * Each row gets its label, icon and this fragment as click listener in initViews.
	 */
	private KeyValueRow user_tab_redbag,// 我的红包
			user_tab_search,// 夺宝记录
			user_tab_prize,// 中奖记录
			user_tab_list,// 我的晒单
			user_tab_recharge,// 充值记录
			user_tab_expand;// 我的推广

	private LinearLayout layout_redbag, layout_search,
			layout_prize, layout_list, layout_recharge, layout_expand,
			layout_top;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mContext = getActivity();
		// Every placeholder case (loading, empty URI, failure) shows the default head icon;
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, and the fade-in lasts 100
		// ms.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_head)
				.showImageForEmptyUri(R.drawable.icon_head)
				.showImageOnFail(R.drawable.icon_head)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new FadeInBitmapDisplayer(100, true, true, true))
				.build();
		return inflater.inflate(R.layout.fragment_user, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Binding the views here matters because onResume, which runs after onActivityCreated,
		// uses these fields straight away.
		initViews();
	}

	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();
		// Logged-out header is 178 dp tall, hides the name and balance, and turns the recharge
		// button into a login button.
		if (MyApplication.uid == null) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					ScreenUtil.dip2px(mContext, 178));
			layout_top.setLayoutParams(lp);
			head_img.setImageResource(R.drawable.icon_head);
			user_username.setVisibility(View.GONE);
			user_money.setVisibility(View.GONE);
			score_num.setVisibility(View.INVISIBLE);
			score_sign_on.setVisibility(View.INVISIBLE);
			user_login.setBackground(mContext.getResources().getDrawable(
					R.drawable.bg_user_login_btn));
			tv_perfect.setVisibility(View.INVISIBLE);
			user_login.setText("马上登录");
			user_user_level.setVisibility(View.INVISIBLE);
			user_user_level_name.setVisibility(View.INVISIBLE);
		} else {
			// Only the request is started here; the visibility changes below apply at once, so the
			// texts keep their previous values until the response arrives.
			loadCate();
			// 215 dp, 37 dp taller than the logged-out header, leaves room for the name and
			// balance lines.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					ScreenUtil.dip2px(mContext, 215));
			layout_top.setLayoutParams(lp);
			user_username.setVisibility(View.VISIBLE);
			user_money.setVisibility(View.VISIBLE);
			user_login.setText("充值");
			user_login.setBackground(mContext.getResources().getDrawable(
					R.drawable.bg_recharge_btn));
			score_num.setVisibility(View.VISIBLE);
			score_sign_on.setVisibility(View.VISIBLE);
			user_user_level.setVisibility(View.VISIBLE);
			user_user_level_name.setVisibility(View.VISIBLE);
			// Also shows mLoadingDlg, so this call and loadCate share one loading dialog.
			isCheckWinning();
		}
	}

	@Override
	protected void initViews() {
		// One dialog instance is reused by the profile, winning and share requests.
		mLoadingDlg = new LoadingDialog(mContext);
		imageLoader = ImageLoader.getInstance();
		head_img = (RoundImageView) findViewById(R.id.user_head_icon);
		user_share = (ImageView) findViewById(R.id.user_share);
		user_function = (ImageView) findViewById(R.id.user_function);
		user_username = (TextView) findViewById(R.id.user_username);
		user_money = (TextView) findViewById(R.id.user_money);
		user_login = (TextView) findViewById(R.id.user_login);
		score_num = (TextView) findViewById(R.id.TextView_row_score_num);
		score_sign_on = (TextView) findViewById(R.id.TextView_row_sign_on);
		ll_my_score = (LinearLayout) findViewById(R.id.ll_my_score);
		layout_address = (LinearLayout) findViewById(R.id.user_tab_address);
		tv_perfect = (TextView) findViewById(R.id.tv_perfect);
		layout_top = (LinearLayout) findViewById(R.id.layout_top);
		user_user_level = (ImageView) findViewById(R.id.user_user_level);
		user_user_level_name = (TextView) findViewById(R.id.user_user_level_name);
		user_tab_redbag = (KeyValueRow) findViewById(R.id.user_tab_redbag);
		user_tab_redbag.setKey("我的红包");
		user_tab_redbag.setImg(R.drawable.icon_red_packet);
		user_tab_redbag.setOnClickListener(this);
		// The address row is looked up again with the same id and gets its click listener here.
		layout_address = (LinearLayout) findViewById(R.id.user_tab_address);
		layout_address.setOnClickListener(this);
		user_tab_search = (KeyValueRow) findViewById(R.id.user_tab_search);
		user_tab_search.setKey("夺宝记录");
		user_tab_search.setImg(R.drawable.icon02_my);
		user_tab_search.setOnClickListener(this);
		user_tab_prize = (KeyValueRow) findViewById(R.id.user_tab_prize);
		user_tab_prize.setKey("中奖记录");
		user_tab_prize.setImg(R.drawable.icon03_my);
		user_tab_prize.setOnClickListener(this);
		user_tab_list = (KeyValueRow) findViewById(R.id.user_tab_list);
		user_tab_list.setKey("我的晒单");
		user_tab_list.setImg(R.drawable.icon04_my);
		user_tab_list.setOnClickListener(this);
		user_tab_recharge = (KeyValueRow) findViewById(R.id.user_tab_recharge);
		user_tab_recharge.setKey("充值记录");
		user_tab_recharge.setImg(R.drawable.icon06_my);
		user_tab_recharge.setOnClickListener(this);
		user_tab_expand = (KeyValueRow) findViewById(R.id.user_tab_expand);
		user_tab_expand.setKey("我的推广");
		user_tab_expand.setImg(R.drawable.icon05_my);
		user_tab_expand.setOnClickListener(this);
		head_img.setOnClickListener(this);
		user_share.setOnClickListener(this);
		user_function.setOnClickListener(this);
		user_login.setOnClickListener(this);
		ll_my_score.setOnClickListener(this);

	}

	@Override
	protected void initDatas() {
		loadCate();
	}

	/**
	 * Does nothing when no user is logged in; otherwise shows the dialog and hands it to the
	 * callback.
	 */
	private void loadCate() {
		if (MyApplication.uid != null) {
			mLoadingDlg.show();
			AsyncHttpClientUtil.getInstance(mContext).LoadInfo(
					new DefaultAsyncCallback(mContext, mLoadingDlg) {
						@SuppressLint("NewApi")
						@Override
						public void onSuccess(String s) {
							System.out.println("登录：" + s);
							super.onSuccess(s);
							try {
								JSONObject json = new JSONObject(s);
								int code = json.getInt("code");
								// The "data" field is itself a JSON string that Gson maps onto
								// UserBean.
								if (code == AppCode.CODE_SUCCESS) {
									String data = json.getString("data");
									Type typeOfT = new TypeToken<UserBean>() {
									}.getType();
									UserBean temp;
									temp = new Gson().fromJson(data, typeOfT);
									user_username.setText(temp.getUsername());
									user_money.setText("余额："
											+ temp.getMoney() + "夺宝币");
									score_num.setText("(" + temp.getScore()
											+ ")");

									score_sign_on.setText("签到 "
											+ temp.getSign_in_time_all()
											+ " 天");
									// The total sign-in days arrive as text; for example "3"
									// parses to 3 and selects the blue badge, while "0" selects
									// the recharge style.
									if (Integer.parseInt(temp
											.getSign_in_time_all()) > 0) {
										score_sign_on
												.setBackground(mContext
														.getResources()
														.getDrawable(
																R.drawable.bg_qiandao_blue_btn));
									} else {
										score_sign_on
												.setBackground(mContext
														.getResources()
														.getDrawable(
																R.drawable.bg_recharge_btn));
									}

									// The avatar uses the head icon options; both image caches are
									// emptied right after the request is queued.
									imageLoader.displayImage(temp.getImg(),
											head_img, options);
									imageLoader.clearMemoryCache();
									imageLoader.clearDiskCache();

									// The level icon is shown with the loader's default options,
									// not the avatar options.
									ImageLoader
											.getInstance()
											.displayImage(
													temp.getGread_img(),
													user_user_level);
									user_user_level_name.setText(temp
											.getGread_name());
									// Only the exact string "0" shows the complete-your-profile
									// hint; any other value, null included, hides it.
									if ("0".equals(temp.getIs_perfect())) {
										tv_perfect.setVisibility(View.VISIBLE);
									} else {
										tv_perfect.setVisibility(View.INVISIBLE);
									}
								} else if (code == AppCode.CODE_AGAIN_LOGIN) {
									loginAgain();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFail(int code, String s) {
							// Restores the same logged-out layout as onResume and sets uid to
							// null, so the next onResume also takes the logged-out branch.
							super.onFail(code, s);

							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									ScreenUtil.dip2px(mContext, 178));
							layout_top.setLayoutParams(lp);
							head_img.setImageResource(R.drawable.icon_head);
							user_username.setVisibility(View.GONE);
							user_money.setVisibility(View.GONE);
							score_num.setVisibility(View.INVISIBLE);
							score_sign_on.setVisibility(View.INVISIBLE);
							user_login
									.setBackground(mContext
											.getResources()
											.getDrawable(
													R.drawable.bg_user_login_btn));
							tv_perfect.setVisibility(View.INVISIBLE);
							user_login.setText("马上登录");
							MyApplication.uid = null;
							user_user_level.setVisibility(View.INVISIBLE);
							user_user_level_name.setVisibility(View.INVISIBLE);

						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		// Stays null when a branch only shows a toast or starts a request, and then no activity is
		// launched.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.user_head_icon:
			// Unlike the other rows, a logged-out tap on the avatar shows a toast instead of
			// opening the login screen.
			if (MyApplication.uid == null) {
				Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
			} else
				intent = AppIntent.getPersonalInfoActivity(mContext);

			break;
		// When logged in, no activity starts here; the share panel opens later from the
		// loadShareData callback.
		case R.id.user_share:// share
			if (MyApplication.uid != null) {
				mLoadingDlg.show();
				loadShareData();
			} else
				intent = AppIntent.getLoginActivity(mContext);
			break;

		case R.id.user_login:// 充值
			if (MyApplication.uid != null) {
				intent = AppIntent.getRechargeActivity(mContext);
			} else
				intent = AppIntent.getLoginActivity(mContext);

			break;
		case R.id.user_function:// 设置
			// Settings open whether or not a user is logged in.
			intent = AppIntent.getSetItemActivity(mContext);
			break;

		case R.id.ll_my_score:// 我的积分
			if (MyApplication.uid != null) {
				intent = AppIntent.getMyScoreActivity(mContext);
			} else
				intent = AppIntent.getLoginActivity(mContext);
			break;

		case R.id.user_tab_redbag:// 我的红包
			if (MyApplication.uid != null) {
				intent = AppIntent.getMyRedPacketActivity(mContext);
				// The red packet screen receives the "Alert_Dialog" extra set to "0".
				intent.putExtra("Alert_Dialog", "0");
			} else
				intent = AppIntent.getLoginActivity(mContext);
			break;
		case R.id.user_tab_address:// 地址
			if (MyApplication.uid != null) {
				intent = AppIntent.getAddressManagerActivity(mContext);
			} else
				intent = AppIntent.getLoginActivity(mContext);
			break;
		case R.id.user_tab_search:// 夺宝记录
			if (MyApplication.uid != null) {
				intent = AppIntent.getIndianaRecordActivity(mContext);
			} else
				intent = AppIntent.getLoginActivity(mContext);
			break;
		case R.id.user_tab_prize:// 中奖记录
			if (MyApplication.uid != null) {
				intent = AppIntent.getWinningRecordActivity(mContext);
			} else
				intent = AppIntent.getLoginActivity(mContext);
			break;
		case R.id.user_tab_list:// 我的晒单
			if (MyApplication.uid != null) {
				intent = AppIntent.getMyBaskListActivity(mContext);
			} else
				intent = AppIntent.getLoginActivity(mContext);
			break;
		case R.id.user_tab_recharge:// 充值的记录
			if (MyApplication.uid != null) {
				intent = AppIntent.getRechargeRecordActivity(mContext);
			} else
				intent = AppIntent.getLoginActivity(mContext);
			break;
		case R.id.user_tab_expand:// 我的推广
			if (MyApplication.uid != null) {
				intent = AppIntent.getGeneralizeActivity(mContext);
			} else
				intent = AppIntent.getLoginActivity(mContext);
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	/**
	 * 中奖接口
	 */
	private void isCheckWinning() {
		// Shows the shared dialog before handing it to RemindUtil along with the context.
		mLoadingDlg.show();
		RemindUtil.getWinningInfo(mContext, mLoadingDlg);
	}

	/**
	 * 通知
	 */
	private void loadInfor() {
		// On a success code, opens the in-app web page titled "通知" at the returned address;
		// otherwise it toasts the server "msg", and JSON parse errors are ignored.
		AsyncHttpClientUtil.getInstance(mContext).loadInfo(
				new DefaultAsyncCallback(mContext) {
					@Override
					public void onSuccess(String t) {
						try {
							JSONObject response = new JSONObject(t);
							if (response.getInt("code") == AppCode.CODE_SUCCESS) {
								infoUrl = response.getString("data");
								Intent intent = AppIntent
										.getInnerWebActivity(mContext);
								intent.putExtra("KEY_TITLE", "通知");
								intent.putExtra("KEY_URL", infoUrl);
								startActivity(intent);

							} else
								Toast.makeText(mContext,
										response.getString("msg"),
										Toast.LENGTH_SHORT).show();

						} catch (JSONException e) {
						}
					}
				});
	}

	/**
	 * 分享的数据接口
	 * 
	 */

	private void loadShareData() {
		// The loading dialog was already shown in onClick before this request starts.
		AsyncHttpClientUtil.getInstance(mContext).loadGeneralizeShare(
				new DefaultAsyncCallbackShare(mContext, mLoadingDlg) {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						System.out.println("------------推广分享：" + s);
						try {
							JSONObject json = new JSONObject(s);
							int code = json.getInt("code");
							// Non-success codes end here without opening the share panel.
							if (code == AppCode.CODE_SUCCESS) {
								String data = json.getString("data");
								Type typeOfT = new TypeToken<GeneralizeShareBean>() {
								}.getType();
								GeneralizeShareBean temp;
								temp = new Gson().fromJson(data, typeOfT);
								contents = temp.getContent();
								shareURL = temp.getUrl();
								title = temp.getTitle();
								imgurl = temp.getImgurl();
								// Called only after all four share fields are set from the same
								// response.
								showShare();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void showShare() {
		// The SDK is initialised on each share before the panel is built.
		ShareSDK.initSDK(mContext);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle(title);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(shareURL);
		// text是分享文本
		oks.setText(contents);
		// shareURL serves as the link, title link and site link, contents as both text and
		// comment, and title as both title and site name.
		oks.setUrl(shareURL);
		// comment是我对这条分享的评论
		oks.setComment(contents);
		// site是分享此内容的网站名称
		oks.setSite(title);
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(shareURL);
		// The share image is the remote image URL from the response.
		oks.setImageUrl(imgurl);
		// 启动分享GUI
		oks.show(mContext);
	}

}

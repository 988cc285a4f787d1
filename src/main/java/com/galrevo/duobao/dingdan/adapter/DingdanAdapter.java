/*
 * Shows a user's orders as list rows, picking a finished-term layout when the item term status is
 * 4 and an in-progress layout otherwise. Each bind wires two kinds of requests through the one
 * AsyncLoader listener. The code button fetches the order's codes and shows them in a popup grid
 * that is built once and then reused. The add button, shown for status 1, posts the term to the
 * cart and opens the cart screen. The fields loader1 and loader2 hold the latest request of each
 * kind and pick the branch that handles a callback, and the window stays dimmed to 0.8 alpha while
 * the popup is up.
 */
package com.galrevo.duobao.dingdan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvario.api.item.entity.Item;
import com.selvario.api.item.entity.ItemTerm;
import com.selvario.api.item.entity.Reward;
import com.selvario.api.order.entity.Order;
import com.selvario.api.order.entity.OrderCodes;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.MyApplication;
import com.galrevo.duobao.R;
import com.galrevo.duobao.entity.ReturnStatus;
import com.galrevo.duobao.shoppingcar.ShoppingCarActivity;
import com.galrevo.duobao.user.UserActivity;
import com.galrevo.framework.async.AsyncLoader;
import com.galrevo.framework.util.DateUtil;
import com.galrevo.framework.util.HttpUtils;
import com.galrevo.framework.util.OSSUtil;
import com.galrevo.framework.util.PhoneUtils;
import com.galrevo.framework.util.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The context given to the constructor must be an Activity, because the popup, the dimming and the
 * root-view lookup all cast getContext() to Activity.
 */
public class DingdanAdapter extends ArrayAdapter<Order> implements AsyncLoader.OnLoadListener {
	
	private LayoutInflater inflater;
	/**
	 * Backing list of the popup grid's adapter; onDataGet refills this same instance and notifies,
	 * so it must never be replaced.
	 */
	private List<String> dataList = new ArrayList<String>();
	/**
	 * These four popup fields stay null until initPopuptWindow runs on the first show, and are
	 * reused after that.
	 */
	private OrderCodeAdapter adapter;
	private PopupWindow popupWindow;
	private GridView grid;
	private TextView playTimes;
	/**
	 * Each click replaces the field with a fresh loader, and callbacks are matched against it by
	 * identity, so only the latest request of each kind is handled.
	 */
	private AsyncLoader loader1;
	private AsyncLoader loader2;

	public DingdanAdapter(Context context, int textViewResourceId, List<Order> objects) {
		super(context, textViewResourceId, objects);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemViewType(int position) {
		// Maps the numeric term status to a layout: "4" gives type 1, the done layout, and any
		// other number, e.g. "1", gives type 0. A non-numeric status makes Integer.parseInt throw
		// NumberFormatException.
		int itemType = 0;
		final Order order = getItem(position);
		ItemTerm itemTerm = order.getItemTerm();
		if(Integer.parseInt(itemTerm.getItemTermStatus()) == 4){
			itemType = 1;
		}else{
			itemType = 0;
		}
		return itemType;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must match the two values from getItemViewType, so the list recycles each layout only
		// into rows of the same type and a passed convertView always fits the current type.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (convertView == null) {
			switch(type){
			case 0:
				convertView = inflater.inflate(R.layout.activity_dingdan_doing_list_item, parent, false);
				break;
			case 1:
				convertView = inflater.inflate(R.layout.activity_dingdan_done_list_item, parent, false);
				break;
			}
		}
		// The holder is injected once per inflated view and kept in its tag, so a recycled view
		// skips the id lookup.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}
		
		final Order order = getItem(position);
		final ItemTerm itemTerm = order.getItemTerm();
		final Item item = itemTerm.getItem();
		final Reward reward = itemTerm.getReward();
		
		// Listeners are set on every bind because a recycled view would otherwise keep the
		// previous row's order; the clicked view goes to the loader as a second parameter.
		holder.btn_num.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loader1 = new AsyncLoader<>(getContext(), DingdanAdapter.this);
				loader1.execute(order.getOrderID(), v);
			}
		});
		
		// The winner area is wired only when the holder found this view in the inflated layout.
		if(holder.zhongjiangRegion != null){
			holder.zhongjiangRegion.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(), UserActivity.class);
					intent.putExtra("personID", reward.getPersonID());
					getContext().startActivity(intent);
				}
			});
		}
		
		// 图片
		OSSUtil.loadImage(item.getImage(), "style400", 0, holder.logo, R.drawable.zhanwei);
		// 标题
		holder.name.setText(StringUtils.ToDBC("(第" + itemTerm.getTermNumber() + "期)" + item.getItemName()));
		// 总需
		holder.needTimes.setText("总需:" + (int) itemTerm.getNeedTimes());
		// 参与次数
		holder.times.setText(order.getTotalPlayTimes() + "");
		
		// Status 1 is an open term with progress and an add button, 2 and 3 are shown as being
		// drawn, and 4 shows the reward.
		PhoneUtils phoneUtils = new PhoneUtils(getContext());
		int status = Integer.parseInt(itemTerm.getItemTermStatus());
		switch (status) {
		case 1:
			holder.leftTimes.setText((int)itemTerm.getLeftTimes() + "");
			holder.going.setText("追加");
			holder.going.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					loader2 = new AsyncLoader<>(getContext(), DingdanAdapter.this);
					loader2.execute(itemTerm.getItemTermID());
				}
			});
			// 设置可见
			holder.progress.setVisibility(View.VISIBLE);
			holder.leftTimes.setVisibility(View.VISIBLE);
			// 概率
			holder.gailv.setText("您的获奖几率为" + getGailv(order.getTotalPlayTimes(), itemTerm.getNeedTimes()) + "%");
			// 动态设置进度
			double need = itemTerm.getNeedTimes();
			double left = itemTerm.getLeftTimes();
			// 185dp is the width of the full bar, converted to pixels.
			float needWidth = phoneUtils.dip2px(185.0F);
			ViewGroup.LayoutParams leftParams = holder.leftTimesLine.getLayoutParams();
			// The filled width is the sold share of the bar: need 100 and left 25 give 75/100 of
			// it.
			leftParams.width = (int)(((need - left) / need) * needWidth);
			break;
		case 2:
		case 3:
			holder.gailv.setText("您的获奖几率为" + getGailv(order.getTotalPlayTimes(), itemTerm.getNeedTimes()) + "%");
			// 不可见
			holder.progress.setVisibility(View.INVISIBLE);
			holder.leftTimes.setVisibility(View.INVISIBLE);

			// 设置button
			holder.going.setText("揭晓中");
			// A recycled row may still hold an open term's add-to-cart listener.
			holder.going.setOnClickListener(null);
			break;
		case 4:
			// The reward views are filled only when the term carries a reward.
			if (reward != null) {
				// 头像
				OSSUtil.loadImage(reward.getFaceImage(), "avatar", phoneUtils.dip2px(20.0F), holder.avatar, R.drawable.bg_touxiang);
				// 昵称
				holder.reward_name.setText(reward.getNickName());
				// 幸运号码
				holder.reward_num.setText(reward.getRewardCode());
				// 揭晓时间
				holder.reward_time.setText(DateUtil.format(reward.getRewardDate(), "yyyy-MM-dd HH:mm:ss"));
				// 次数
				holder.reward_times.setText(reward.getTotalPlayTimes() + "");
			}
			break;
		}
		return convertView;
	}
	
	/**
	 * Returns the chance of winning as a percent string. From 1 up it is truncated to an integer,
	 * e.g. 3 of 200 gives 1.5, shown as "1". Otherwise a few decimals are kept, in plain notation,
	 * e.g. 1 of 400 gives "0.25", 1 of 20000 gives "0.005" and 1 of 200000 gives "0.0005".
	 */
	private String getGailv(int playTimes, double needTimes){
		// playTimes is divided by a double, so the share is not truncated: 3 of 200 gives 1.5.
		double gl = (playTimes / needTimes) * 100;
		String glStr;
		if(gl >= 1){
			glStr = String.valueOf((int)gl);
		}else{
			// toPlainString keeps small values out of exponent form: 1 of 200000 is 5.0E-4 as a
			// double but "0.00050" here.
			glStr = BigDecimal.valueOf(gl).toPlainString();
			// Each branch keeps two characters after the matched zero prefix, and the last branch
			// keeps two decimals: "0.00050" starts with "0.000" and keeps 7 characters.
			if (glStr.startsWith("0.0000")) {
				glStr = glStr.substring(0, Math.min(8, glStr.length()));
			} else if (glStr.startsWith("0.000")) {
				glStr = glStr.substring(0, Math.min(7, glStr.length()));
			} else if (glStr.startsWith("0.00")) {
				glStr = glStr.substring(0, Math.min(6, glStr.length()));
			} else {
				glStr = glStr.substring(0, Math.min(4, glStr.length()));
			}
			// Only one trailing zero is removed, so "0.00050" becomes "0.0005".
			if (glStr.endsWith("0"))
				glStr = glStr.substring(0, glStr.length() - 1);
		}
		return glStr;
	}

	protected static class ViewHolder {
		@ViewInject(R.id.logo)
		ImageView logo;
		@ViewInject(R.id.name)
		TextView name;
		@ViewInject(R.id.needTimes)
		TextView needTimes;
		@ViewInject(R.id.times)
		TextView times;
		@ViewInject(R.id.progress)
		View progress;
		@ViewInject(R.id.needTimesLine)
		View needTimesLine;
		@ViewInject(R.id.leftTimesLine)
		View leftTimesLine;
		@ViewInject(R.id.leftTimes)
		TextView leftTimes;

		@ViewInject(R.id.avatar)
		ImageView avatar;
		@ViewInject(R.id.reward_name)
		TextView reward_name;
		@ViewInject(R.id.reward_num)
		TextView reward_num;
		@ViewInject(R.id.reward_time)
		TextView reward_time;
		@ViewInject(R.id.reward_times)
		TextView reward_times;

		@ViewInject(R.id.gailv)
		TextView gailv;
		@ViewInject(R.id.btn_num)
		View btn_num;
		@ViewInject(R.id.going)
		TextView going;
		@ViewInject(R.id.zhongjiangRegion)
		View zhongjiangRegion;
	}
	
	protected void initPopuptWindow() {
		View popupWindow_view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.activity_dingdan_duobao_num_alert, null, false);
		grid = (GridView) popupWindow_view.findViewById(R.id.grid);
		// The grid adapter reads dataList directly, so refilling that list and calling
		// notifyDataSetChanged updates the grid.
		adapter = new OrderCodeAdapter(getContext(), 1, dataList);
		grid.setAdapter(adapter);
		playTimes = (TextView) popupWindow_view.findViewById(R.id.playTimes);
		
		View ok = popupWindow_view.findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopupWindow();
			}
		});

		// 创建PopupWindow对象
		PhoneUtils phoneUtils = new PhoneUtils(getContext());
		// 85% of the screen width, height wrapping the content, and focusable so the popup takes
		// key events such as back.
		popupWindow = new PopupWindow(popupWindow_view,(int) (phoneUtils.getScreenWidth()*0.85), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 设置pop的动画效果
		popupWindow.setAnimationStyle(R.style.AnimationPopupWindow);

		// Any touch on the popup content dismisses it; returning false leaves the event unconsumed
		// for the touched child.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissPopupWindow();
				return false;
			}
		});

		// 设置pop关闭监听，用于改变背景透明度
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
	}

	private void dismissPopupWindow() {
		// Does nothing before the popup exists or while it is hidden.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	private void showPopupWindow(View v) {
		// A popup that is already built is dismissed before it is shown again, and a missing one
		// is built here, so the fields set by initPopuptWindow are ready for the caller.
		if (popupWindow != null) {
			popupWindow.dismiss();
		} else {
			initPopuptWindow();
		}
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
		// Dimming comes after the show, so the reset to 1 from the dismiss above does not override
		// it.
		backgroundAlpha(0.8f);
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// The attributes are written back with setAttributes because changing the returned object
		// alone is not applied to the window.
		WindowManager.LayoutParams lp = ((Activity) getContext()).getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		((Activity) getContext()).getWindow().setAttributes(lp);
	}
	
	@Override
	public void onDataStart(AsyncLoader loader) {
		
	}

	@Override
	public Object doInBackground(AsyncLoader loader, Object... params) throws Exception {
		// loader1 posts params[0] as the order ID to fetch its codes, and loader2 posts params[0]
		// as the item term ID to add it to the cart. A loader that matches neither field, e.g. one
		// replaced by a later click, returns null.
		Object result = null;
		if (loader == loader1) {
			Map<String, Object> param = new HashMap<String, Object>() {
				{
					put("orderID", params[0]);
				}
			};
			result = HttpUtils.requestPost("order/orderCodes/get", param, OrderCodes.class);
		} else if (loader == loader2) {
			Map<String, Object> param = new HashMap<String, Object>() {
				{
					put("itemTermID", params[0]);
				}
			};
			result = HttpUtils.requestPost("cart/insert", param, ReturnStatus.class);
		}
		return result;
	}

	@Override
	public void onDataProgress(AsyncLoader loader, Object... values) {
		
	}

	@Override
	public void onDataGet(AsyncLoader loader, Object result) {
		if (loader == loader1) {
			// A null result is ignored. Otherwise the popup is shown over the first child of the
			// activity content view before dataList, playTimes and adapter are touched, since the
			// first show is what creates them. Missing codes leave an empty grid and a count of
			// "0".
			OrderCodes orderCodes = (OrderCodes)result;
			if (orderCodes != null) {
				View rootView = ((ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content)).getChildAt(0);
				showPopupWindow(rootView);
				List<String> codes = orderCodes.getCodes();
				dataList.clear();
				playTimes.setText("0");
				if(codes != null){
					dataList.addAll(codes);
					playTimes.setText("" + dataList.size());
				}
				adapter.notifyDataSetChanged();
			}
		} else if (loader == loader2) {
			// A successful status fires data-change code 140 on the application and then opens the
			// cart screen.
			ReturnStatus status = (ReturnStatus)result;
			if(status.isSuccess()){
				MyApplication.getInstance().fireDataChangeListener(140, null);
				Intent intent = new Intent(getContext(), ShoppingCarActivity.class);
				getContext().startActivity(intent);
			}
		}
	}

	@Override
	public void onDataFail(AsyncLoader loader, Exception e) {
		
	}

	@Override
	public void onDataFinish(AsyncLoader loader) {
		
	}
}

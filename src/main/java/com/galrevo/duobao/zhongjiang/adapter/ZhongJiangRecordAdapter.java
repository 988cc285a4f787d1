/*
 * Binds win-record rows. Each row shows the term's item image, and its name with the term number.
 * When a reward exists it also shows the reward code, the total play count and the opening time.
 * The code button starts loader1 with the winner's personID and the itemTermID. doInBackground
 * posts these to "order/orderCodes/find", and onDataGet fills dataList with the codes and shows
 * them with their count in a popup grid. The popup is built on its first show and then reused;
 * showing it dims the activity window to 0.8 alpha, and dismissing it restores 1. The show button
 * appears only when the logged-in user is the winner.
 */
package com.galrevo.duobao.zhongjiang.adapter;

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
import com.selvario.api.item.entity.Reward;
import com.selvario.api.order.entity.OrderCodes;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.MyApplication;
import com.galrevo.duobao.R;
import com.galrevo.duobao.dingdan.adapter.OrderCodeAdapter;
import com.galrevo.duobao.entity.MItemTerm;
import com.galrevo.duobao.entity.User;
import com.galrevo.duobao.shaidan.ShaidanNewYoujiangActivity;
import com.galrevo.framework.async.AsyncLoader;
import com.galrevo.framework.util.DateUtil;
import com.galrevo.framework.util.HttpUtils;
import com.galrevo.framework.util.OSSUtil;
import com.galrevo.framework.util.PhoneUtils;
import com.galrevo.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZhongJiangRecordAdapter extends ArrayAdapter<MItemTerm> implements AsyncLoader.OnLoadListener{

	private LayoutInflater inflater;
	
	/**
	 * Holds only the latest code request. doInBackground and onDataGet ignore any other loader, so
	 * a response from an earlier tap that has been replaced is dropped.
	 */
	private AsyncLoader loader1;
	
	private PopupWindow popupWindow;
	private GridView grid;
	private TextView playTimes;
	private OrderCodeAdapter adapter;
	/**
	 * Shared with the popup grid's adapter and refilled on each code response.
	 */
	private List<String> dataList = new ArrayList<String>();
	
	public ZhongJiangRecordAdapter(Context context, int textViewResourceId, List<MItemTerm> objects) {
		super(context, textViewResourceId,objects);
		
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// A recycled row view is reused, and its holder lives in the view tag.
		if(convertView==null)
			view = inflater.inflate(R.layout.activity_shaidan_zhongjiang_record_list_item, parent, false);
		else
			view = convertView;
		
		final MItemTerm itemTerm = getItem(position);
		final Item item = itemTerm.getItem();
		
		ViewHolder holder = (ViewHolder) view.getTag();
		final Reward reward = itemTerm.getReward();
		if(holder == null){
			holder = new ViewHolder();
			ViewUtils.inject(holder,view);
			view.setTag(holder);
			// A placeholder listener on creation, replaced on each bind when the row has a reward.
			holder.btn_num.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
		}
		// set on every bind so a recycled row opens its own term
		holder.btn_show.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), ShaidanNewYoujiangActivity.class);
				intent.putExtra("itemTermID", itemTerm.getItemTermID());
				getContext().startActivity(intent);
			}
		});
		
		// Every term must carry an Item, since item is dereferenced here.
		OSSUtil.loadImage(item.getImage(), "style400", 0, holder.logo, R.drawable.zhanwei);
		// ToDBC is applied to the combined text "(第N期)" plus the item name.
		holder.name.setText(StringUtils.ToDBC("(第"+itemTerm.getTermNumber()+"期)"+item.getItemName()));
		
		// Without a reward the code button is made INVISIBLE, so it still keeps its space in the
		// row, and the reward texts are emptied, since a recycled row may still show them.
		if(reward != null){
			holder.num.setText(reward.getRewardCode());
			holder.times.setText(reward.getTotalPlayTimes()+"");
			holder.time.setText(DateUtil.format(itemTerm.getOpenRewardTime(),"yyyy-MM-dd HH:mm:ss"));
			holder.btn_num.setVisibility(View.VISIBLE);
			// The listener captures this row's reward and itemTerm, which is why it is set again
			// on each bind.
			holder.btn_num.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					loader1 = new AsyncLoader<OrderCodes>(getContext(),ZhongJiangRecordAdapter.this);
					loader1.execute(reward.getPersonID(),itemTerm.getItemTermID());

				}
			});
			
		}else{
			holder.num.setText("");
			holder.times.setText("");
			holder.time.setText("");
			holder.btn_num.setVisibility(View.INVISIBLE);
		}
		holder.btn_show.setVisibility(View.GONE);
		// The show button is hidden first, then shown only when the current user's personID equals
		// the reward's.
		User user = MyApplication.currentUser();
		if (user!=null && reward!=null && user.getPersonID().equals(reward.getPersonID())) {
			holder.btn_show.setVisibility(View.VISIBLE);
		}
		return view;
	}
	protected static class ViewHolder{
		@ViewInject(R.id.logo) ImageView logo;
		@ViewInject(R.id.name) TextView name;
		@ViewInject(R.id.num) TextView num;
		@ViewInject(R.id.times) TextView times;
		@ViewInject(R.id.time) TextView time;
		@ViewInject(R.id.btn_num) View btn_num;
		@ViewInject(R.id.btn_show) TextView btn_show;
	}
//添加弹出对话框	
	protected void initPopuptWindow() {
		// The context must be an Activity; it is cast the same way in backgroundAlpha and
		// onDataGet.
		View popupWindow_view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.activity_dingdan_duobao_num_alert, null, false);
		grid = (GridView) popupWindow_view.findViewById(R.id.grid);
		adapter = new OrderCodeAdapter(getContext(), 1, dataList );
		grid.setAdapter(adapter);
		playTimes = (TextView) popupWindow_view.findViewById(R.id.playTimes);
		popupWindow_view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismissPopupWindow();
			}
		});
		PhoneUtils phoneUtils = new PhoneUtils(getContext());
		// The popup is 85% of the screen width, so 1080px gives 918. Focusable true lets it take
		// touches and the back key.
		popupWindow = new PopupWindow(popupWindow_view, (int)(phoneUtils.getScreenWidth()*0.85d), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.AnimationPopupWindow);
		// Any touch on the popup content dismisses it; returning false lets the touch carry on to
		// child views.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissPopupWindow();
				return false;
			}
		});
		// Restores full window opacity however the popup closes.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
	}
	private void dismissPopupWindow() {
		if (popupWindow!=null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
//显示弹出对话框	
	private void showPopupWindow(View v) {
		// An existing popup is dismissed before it is shown again. The first call builds it, which
		// also creates the playTimes and adapter that onDataGet uses.
		if (popupWindow!=null) {
			popupWindow.dismiss();
		}else {
			initPopuptWindow();
		}
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		backgroundAlpha(0.8f);
	}
//弹出遮罩
	/**
	 * 设置添加屏幕的背景透明度
	 */
	public void backgroundAlpha(float bgAlpha)
	{
		WindowManager.LayoutParams lp = ((Activity) getContext()).getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		((Activity) getContext()).getWindow().setAttributes(lp);
	}


	@Override
	public void onDataStart(AsyncLoader loader) {
		
	}

	@SuppressWarnings("serial")
	@Override
	public Object doInBackground(AsyncLoader loader, Object... params)
			throws Exception {
		OrderCodes orderCodes = null;
		if(loader1 == loader){
			Map<String, Object> param = new HashMap<String, Object>(){{
				put("personID", params[0]);
				put("itemTermID", params[1]);
			}};
			orderCodes = HttpUtils.requestPost("order/orderCodes/find", param, OrderCodes.class);
		}
		return orderCodes;
	}

	@Override
	public void onDataProgress(AsyncLoader loader, Object... values) {
		
	}

	@Override
	public void onDataGet(AsyncLoader loader, Object result) {
		if(loader1 == loader){
			OrderCodes orderCodes = (OrderCodes) result;
			if (orderCodes!=null) {
				// The popup is anchored at the first child of the activity's content view. It must
				// be shown before playTimes and adapter are touched below, because the first show
				// creates them.
				showPopupWindow(((ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content)).getChildAt(0));
				List<String> codes = orderCodes.getCodes();
				dataList.clear();
				// The count resets to 0 and stays 0 when codes is null; otherwise it is the number
				// of codes, for example 3 codes give "3".
				playTimes.setText("0");
				if (codes!=null) {
					dataList.addAll(codes);
					playTimes.setText("" + dataList.size());
				}
				adapter.notifyDataSetChanged();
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

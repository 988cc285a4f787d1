/*
 * Shows item terms in a grid and lets the user add a term to the cart from its cell. getView fills
 * the image, name and need/played/left counts and sizes a progress strip. The cart button opens
 * the account screen for a guest, or starts an AsyncLoader with this adapter as its listener. That
 * loader's doInBackground posts the term id to the cart endpoint, and onDataGet reports success.
 * Both callbacks act only when the loader is the one held in loader1.
 */
package com.galrevo.duobao.shangpin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvario.api.item.entity.Item;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.MyApplication;
import com.galrevo.duobao.R;
import com.galrevo.duobao.account.AccountActivity;
import com.galrevo.duobao.entity.MItemTerm;
import com.galrevo.duobao.entity.ReturnStatus;
import com.galrevo.framework.async.AsyncLoader;
import com.galrevo.framework.async.AsyncLoader.OnLoadListener;
import com.galrevo.framework.base.BaseActivity;
import com.galrevo.framework.util.HttpUtils;
import com.galrevo.framework.util.OSSUtil;
import com.galrevo.framework.util.PhoneUtils;
import com.galrevo.framework.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShangpinAdapter extends ArrayAdapter<MItemTerm> implements
		OnLoadListener {
	private LayoutInflater inflater;

	public ShangpinAdapter(Context context, int textViewResourceId,
			List<MItemTerm> objects) {
		super(context, textViewResourceId, objects);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shangpin_grid_item, parent,
					false);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}

		final MItemTerm itemTerm = getItem(position);
		Item item = itemTerm.getItem();
		// Counts are read as doubles so the played share below divides without integer truncation;
		// they are cast back to long only for display.
		double needTimes = itemTerm.getNeedTimes();
		double leftTimes = itemTerm.getLeftTimes();

		OSSUtil.loadImage(item.getImage(), "style400", 0, holder.logo,
				R.drawable.zhanwei);

		holder.title.setText(StringUtils.ToDBC(item.getItemName()));

		holder.needTimes.setText("总需:" + (long) needTimes);
		holder.playTimes.setText((long) (needTimes - leftTimes) + "已参与");
		holder.leftTimes.setText("剩余" + (long) leftTimes);

		// progress bar width is the played share of a 110dp track
		PhoneUtils phoneUtils = new PhoneUtils(getContext());
		float w = phoneUtils.dip2px(110);
		LayoutParams layoutParams = holder.leftTimesLine.getLayoutParams();
		// The strip width is the played fraction of the track: with 100 needed and 25 left, (100 -
		// 25) / 100 * w gives three quarters of the 110dp track in pixels, truncated to int.
		double leftWidth = (needTimes - leftTimes) / needTimes * w;

		layoutParams.width = (int) leftWidth;
		holder.leftTimesLine.setLayoutParams(layoutParams);
		
		
		// A new listener is set on each bind so the final itemTerm it captures matches the row now
		// shown in a recycled view.
		holder.add_shoppingcar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(MyApplication.getInstance().isLogined()){
					// Each click replaces loader1, so a result from an earlier click that arrives
					// afterwards fails the identity check in onDataGet and is dropped.
					loader1 = new AsyncLoader<>(getContext(),ShangpinAdapter.this);
					loader1.execute(itemTerm.getItemTermID());
				}else{
					Intent intent = new Intent(getContext(),AccountActivity.class);
					getContext().startActivity(intent);
				}
			}
		});

		return convertView;
	}

	private AsyncLoader loader1;

	@Override
	public void onDataStart(AsyncLoader loader) {

	}

	@Override
	public Object doInBackground(AsyncLoader loader, Object... params)
			throws Exception {
		if (loader == loader1) {

			// The double-brace map is an anonymous HashMap subclass whose initializer puts the
			// term id given to execute as its single entry.
			Map<String, Object> param = new HashMap<String, Object>() {
				{
					put("itemTermID", params[0]);
				}
			};
			return HttpUtils.requestPost("cart/insert", param,
					ReturnStatus.class);
		}

		return null;
	}

	@Override
	public void onDataProgress(AsyncLoader loader, Object... values) {

	}

	@Override
	public void onDataGet(AsyncLoader loader, Object result) {
		if (loader == loader1) {
			ReturnStatus returnStatus = (ReturnStatus) result;
			
			// Only a successful status fires the data-change event with code 140 and shows the
			// toast; the cast requires the adapter to have been built with a BaseActivity as its
			// context.
			if(returnStatus.isSuccess()){
				MyApplication.getInstance().fireDataChangeListener(140, null);
				((BaseActivity)getContext()).showToast("成功加入清单!");
			}
		}
	}

	@Override
	public void onDataFail(AsyncLoader loader, Exception e) {

	}

	@Override
	public void onDataFinish(AsyncLoader loader) {

	}

	protected static class ViewHolder {
		@ViewInject(R.id.title)
		TextView title;
		@ViewInject(R.id.needTimes)
		TextView needTimes;
		@ViewInject(R.id.needTimesLine)
		View needTimesLine;
		@ViewInject(R.id.playTimes)
		TextView playTimes;
		@ViewInject(R.id.leftTimes)
		TextView leftTimes;
		@ViewInject(R.id.leftTimesLine)
		View leftTimesLine;

		@ViewInject(R.id.add_shoppingcar)
		View add_shoppingcar;

		@ViewInject(R.id.logo)
		ImageView logo;

	}

}

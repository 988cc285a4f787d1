/*
 * Shows another user's profile. initData reads the "personID" extra and starts loader1. Its
 * background step posts that ID to "user/other" and parses a User, and onDataGet then fills the
 * avatar, name, level text and icon, area and ID views. onClick forwards the same personID to the
 * order, win-record and show-record screens.
 */
package com.galrevo.duobao.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.LevelUtil;
import com.galrevo.duobao.R;
import com.galrevo.duobao.dingdan.DingdanActivity;
import com.galrevo.duobao.entity.User;
import com.galrevo.duobao.shaidan.ShaidanActivity;
import com.galrevo.duobao.zhongjiang.ZhongJiangRecordActivity;
import com.galrevo.framework.async.AsyncLoader;
import com.galrevo.framework.base.BaseActivity;
import com.galrevo.framework.util.HttpUtils;
import com.galrevo.framework.util.OSSUtil;

import java.util.HashMap;

public class UserActivity extends BaseActivity implements AsyncLoader.OnLoadListener{

	@ViewInject(R.id.btn_avatar)private ImageView avatar;
	@ViewInject(R.id.name)private TextView name;
	@ViewInject(R.id.level)private TextView level;			//等级文字
	@ViewInject(R.id.level_img)private ImageView level_img;	//等级图标
	
	@ViewInject(R.id.txt_area)private TextView txt_area;	//地区
	@ViewInject(R.id.txt_id)private TextView txt_id;		//夺宝号
	
	private String personID;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_user);
		ViewUtils.inject(this);
		
	}

	@Override
	public void setListener() {
		
	}

	@Override
	public void initData() {
		// personID is null when the extra is absent, and it is still sent as the request parameter
		// and forwarded as it is.
		personID = getIntent().getStringExtra("personID");
		loader1 = new AsyncLoader<User>(context, this);
		loader1.execute(personID);
	}

	@Override
	public void onClick(View v) {
		// intent stays null for back and for unmatched views, so the check at the end starts
		// nothing for them.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_dingdan:	//订单
			intent = new Intent(this, DingdanActivity.class);
			intent.putExtra("personID", personID);
			break;
		case R.id.btn_zhongjiang:	//中奖记录
			intent = new Intent(this, ZhongJiangRecordActivity.class);
			intent.putExtra("personID", personID);
			break;
		case R.id.btn_shaidan:	//晒单记录
			intent = new Intent(this, ShaidanActivity.class);
			intent.putExtra("personID", personID);
			break;
		default:
			break;
		}
		if(intent!=null)
			startActivity(intent);
	}

	@Override
	public void onDataStart(AsyncLoader loader) {
	}

	@Override
	public Object doInBackground(AsyncLoader loader, Object... params)
			throws Exception {
		User entity = null;
		// Results are tied to loader1 by identity; any other loader gets null back.
		if(loader1 == loader){
			// params[0] is the personID passed to execute in initData.
			entity = HttpUtils.requestPost("user/other", new HashMap<String, Object>(){{put("personID", params[0]);}}, User.class);
		}
		return entity;
	}

	@Override
	public void onDataProgress(AsyncLoader loader, Object... values) {
		
	}

	@Override
	public void onDataGet(AsyncLoader loader, Object result) {
		if(loader1 == loader){
			User user = (User) result;
			// A null result leaves every view as the layout set it.
			if(user != null){
				// The avatar is requested at 56dp converted to pixels, with the default avatar
				// drawable as placeholder.
				OSSUtil.loadImage(user.getFaceImage(), "avatar", dip2px(56), avatar, R.drawable.bg_touxiang);
				name.setText(user.getNickName());
				level.setText(user.getLevel());
				
				// Province and city are joined with no separator and a null part is skipped, so
				// with both null the area text is empty.
				String address = "";
				if(user.getPhoneProvince() != null)
					address += user.getPhoneProvince();
				if(user.getPhoneCity() != null)
					address += user.getPhoneCity();
				txt_area.setText(address);
				
				
				// The level text and the level icon come from the same value.
				LevelUtil.getLevelImage(user.getLevel(), level_img);
				txt_id.setText(user.getPersonID());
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

/*
 * Settings screen that shows the app version and offers help, agreement and about pages, an update
 * check, and a logout button. The three pages open in WebviewActivity, which gets a title and a
 * relative html name. Logout first asks for confirmation through showConfirm with request code 1.
 * onActivityResult then logs out only on RESULT_OK, opens AccountActivity and closes this screen.
 */
package com.galrevo.duobao.tab5.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.MyApplication;
import com.galrevo.duobao.R;
import com.galrevo.duobao.account.AccountActivity;
import com.galrevo.framework.base.BaseActivity;
import com.galrevo.framework.update.UpdateManager;
import com.galrevo.framework.util.CommonUtils;
import com.galrevo.framework.webview.WebviewActivity;

public class SettingActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.txt_update_version) private TextView txt_update_version;
	@ViewInject(R.id.btn_quit) private View btn_quit;
	
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_setting);
		ViewUtils.inject(this);
		
		setTitleBarBack();
		setTitleBarTitle("设置");
		// The logout button's visibility is decided once, when the view is built, and is not
		// checked again while the screen stays open.
		if(MyApplication.getInstance().isLogined()){
			btn_quit.setVisibility(View.VISIBLE);
		}
		else{
			btn_quit.setVisibility(View.GONE);
		}
	}

	@Override
	public void setListener() {
	}

	@Override
	public void initData() {
		txt_update_version.setText("当前版本:"+CommonUtils.getVersion(context));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.questionRegion:
			// The variable declared in this case stays in scope for the whole switch, so the later
			// cases assign to it again instead of declaring their own.
			Intent i = new Intent(context, WebviewActivity.class);
			i.putExtra("title", "常见问题");
			i.putExtra("url", "question.html");
			startActivity(i);
			break;
		case R.id.updateRegion:
			// Both callbacks are empty, so nothing on this screen reacts when an install starts or
			// the check ends.
			UpdateManager manager = UpdateManager.getUpdateManager(new UpdateManager.OnOperateListener() {
				@Override
				public void onInstall() {
				}				
				@Override
				public void onFinish() {	
				}
			}, true);
			manager.checkAppUpdate(this,true);
			break;
		case R.id.serveRegion:
			i = new Intent(context, WebviewActivity.class);
			i.putExtra("title", "服务协议");
			i.putExtra("url", "protocol.html");
			startActivity(i);
			break;
		case R.id.aboutRegion:
			i = new Intent(context, WebviewActivity.class);
			i.putExtra("title", "关于我们");
			i.putExtra("url", "aboutus.html");
			startActivity(i);
			break;
		case R.id.btn_quit:
			// Request code 1 is the value onActivityResult checks before logging out.
			showConfirm("确定要退出同城夺宝吗？", 1);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Any other request code, or a cancelled confirmation, leaves the session untouched.
		if(requestCode ==1){
			if(resultCode == RESULT_OK){
				MyApplication.getInstance().logout();
				
				Intent i = new Intent(this, AccountActivity.class);
	    		startActivity(i);
	    		// Finishing here means Back from the account screen cannot return to settings
	    		// after logout.
	    		finish();
			}
		}
	}
}

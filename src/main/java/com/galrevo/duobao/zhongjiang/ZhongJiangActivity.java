/*
 * Shows a won prize from the serialized MItemTerm in the "itemTerm" extra, with its term number as
 * "第N期" and its item name. Confirm opens AddressActivity in choose mode carrying the same term and
 * closes this screen; cancel only closes it.
 */
package com.galrevo.duobao.zhongjiang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.R;
import com.galrevo.duobao.entity.MItemTerm;
import com.galrevo.duobao.tab5.address.AddressActivity;
import com.galrevo.framework.base.BaseActivity;

public class ZhongJiangActivity extends BaseActivity {
	
	private MItemTerm itemTerm;
	
	@ViewInject(R.id.name)private TextView name;
	@ViewInject(R.id.termNumber)private TextView termNumber;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_zhongjiang);
		ViewUtils.inject(this);
	}

	@Override
	public void setListener() {
	}

	@Override
	public void initData() {
		itemTerm = (MItemTerm) getIntent().getSerializableExtra("itemTerm");
		// Without the extra nothing is filled, and confirm then puts a null term into the address
		// intent.
		if(itemTerm!=null){
			termNumber.setText("第"+itemTerm.getTermNumber()+"期");
			if(itemTerm.getItem()!=null)
				name.setText(itemTerm.getItem().getItemName());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			Intent intent = new Intent(this, AddressActivity.class);
			intent.putExtra("isChoose", true);
			intent.putExtra("itemTerm", itemTerm);
			startActivity(intent);
			finish();
			break;
		case R.id.cancel:
			finish();
			break;
		default:
			break;
		}
	}

}

/*
 * Shows the number of a newly created room, taken from the ROOMNUMBER extra. Tapping the
 * go-to-room button opens the room content screen with that number under HOUSENUM, while this
 * screen stays open beneath it.
 */
package com.galrevo.duobao.activity.room;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galrevo.duobao.BaseActivity;
import com.galrevo.duobao.R;
import com.galrevo.duobao.constants.AppIntent;

public class CreateRoomSuccessActivity extends BaseActivity {
	private String roomnumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_room_success);
		// Read before initViews, which puts it on screen.
		roomnumber = getIntent().getStringExtra("ROOMNUMBER");
		initViews();
		initDatas();
	}

	@Override
	protected void initViews() {
		TextView tv_roonnum = (TextView) findViewById(R.id.tv_roonnum);
		tv_roonnum.setText(roomnumber);
	}

	@Override
	protected void initDatas() {
		findViewById(R.id.tv_going_room).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = AppIntent.getRoomContentActivity(mContext);
				intent.putExtra("HOUSENUM", roomnumber);
				startActivity(intent);
			}
		});
	}

}

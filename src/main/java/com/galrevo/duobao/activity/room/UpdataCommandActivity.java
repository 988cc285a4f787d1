/*
 * Edits a room's password and title. The room number and current title come from the intent, and
 * the title field is prefilled with the title. Each delete button clears its own field.
 * RightFunction checks that the new password is 6 characters, entered twice, and matches.
 * loadUpdata then sends the old, new and repeated passwords with the room number and title. The
 * screen finishes on the success code, and the server message is shown in every parsed response.
 */
package com.galrevo.duobao.activity.room;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrevo.duobao.BaseActivity;
import com.galrevo.duobao.R;
import com.galrevo.duobao.constants.AppCode;
import com.galrevo.duobao.dialog.LoadingDialog;
import com.galrevo.duobao.net.AsyncHttpClientUtil;
import com.galrevo.duobao.net.DefaultAsyncCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：修改口令
 * 包名：com.galrevo.duobao.activity.room.UpdataCommandActivity.java
 */
public class UpdataCommandActivity extends BaseActivity {
    // 加载对话框
    private LoadingDialog mLoadingDlg;
    private EditText et_command,et_new_command,et_new_recommand,et_title;
    private TextView forget_command;
    /**
     * Public extra names that callers use to pass the room number and the current title.
     */
    public final static String KEY_HOUSENUM = "KEY_HOUSENUM";
    public final static String KEY_TITLE = "KEY_TITLE";
    private String houseNum,title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_command_updata);
        // Sets the nav bar with a back button, the screen title and a right-side label.
        initNav(true,"修改信息","保存");
        initViews();
        // initDatas writes into et_title, so it must run after initViews has looked the field up.
        initDatas();
    }

    @Override
    protected void initViews() {
        mLoadingDlg = new LoadingDialog(mContext);
        et_command = (EditText) findViewById(R.id.et_command);
        et_new_command = (EditText) findViewById(R.id.et_new_command);
        et_new_recommand = (EditText) findViewById(R.id.et_new_recommand);
        et_title = (EditText) findViewById(R.id.et_title);
        forget_command = (TextView)findViewById(R.id.forget_command);
        LinearLayout delete_command = (LinearLayout) findViewById(R.id.delete_command);
        LinearLayout delete_new_command = (LinearLayout) findViewById(R.id.delete_new_command);
        LinearLayout delete_recommand = (LinearLayout) findViewById(R.id.delete_recommand);
        LinearLayout delete_title = (LinearLayout) findViewById(R.id.delete_title);
        // Each delete layout clears only the field it sits beside.
        delete_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_command.setText("");
            }
        });
        delete_new_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_new_command.setText("");
            }
        });
        delete_recommand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_new_recommand.setText("");
            }
        });
        delete_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_title.setText("");
            }
        });
        forget_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    protected void initDatas() {
        // houseNum is not shown on screen; it is kept only to be sent with the update request.
        houseNum = getIntent().getStringExtra(KEY_HOUSENUM);
        title = getIntent().getStringExtra(KEY_TITLE);
        et_title.setText(title);
    }

    @Override
    protected void RightFunction() {
        // All four values are trimmed, so "123456 " counts as 6 characters. The old password is
        // sent as entered, with no length check here.
        String command = et_command.getText().toString().trim();
        String newCommand = et_new_command.getText().toString().trim();
        String newReCommand = et_new_recommand.getText().toString().trim();
        String title = et_title.getText().toString().trim();

        // The checks run in order and stop at the first failure. Example: a new password of
        // "123456" with a repeat of "12345" passes the first check and shows the second toast.
        if(newCommand.length()!=6){
            Toast.makeText(mContext, "请输入新口令", Toast.LENGTH_SHORT).show();
        }else if (newReCommand.length() != 6){
            Toast.makeText(mContext, "请再次输入新口令", Toast.LENGTH_SHORT).show();
        }else if(!newCommand.equals(newReCommand)){
            Toast.makeText(mContext, "两次口令输入不一致", Toast.LENGTH_SHORT).show();
        }else{
            loadUpdata(command,newCommand,newReCommand,title);
        }
    }

    private void loadUpdata(String command, String newCommand, String newReCommand, String title) {
        AsyncHttpClientUtil.getInstance(mContext).loadUpdata(command,newCommand,newReCommand,houseNum,title,new DefaultAsyncCallback(mContext,mLoadingDlg) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    JSONObject response = new JSONObject(s);
                    // Finishes only on the success code, but shows the server message for every
                    // code; JSON errors are only printed.
                    if (response.getInt("code") == AppCode.CODE_SUCCESS) {
                        finish();
                    }
                    Toast.makeText(mContext, response.getString("msg"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

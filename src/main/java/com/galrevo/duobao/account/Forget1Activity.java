/*
 * First step of password recovery: the user requests a verification code by phone, then submits
 * phone and code to be checked. Two AsyncLoader instances share this listener, and doInBackground
 * and onDataGet tell them apart by identity: loader1 posts to register/sendForgetVcode and loader2
 * posts to register/checkVcode. A successful check opens Forget2Activity with the checked phone
 * and code and closes this screen. After a code is requested, a 60-second timer keeps the send
 * button disabled while showing the countdown.
 */
package com.galrevo.duobao.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.R;
import com.galrevo.duobao.entity.ReturnStatus;
import com.galrevo.framework.async.AsyncLoader;
import com.galrevo.framework.base.BaseActivity;
import com.galrevo.framework.util.HttpUtils;

import java.util.HashMap;

public class Forget1Activity extends BaseActivity implements View.OnClickListener, AsyncLoader.OnLoadListener {
    @ViewInject(R.id.txt_phone)
    private TextView txt_phone;
    @ViewInject(R.id.txt_verifycode)
    private TextView txt_verifycode;
    @ViewInject(R.id.btn_veryficode)
    private TextView btn_veryficode;

    /**
     * A new loader replaces the old one on every click, so only the latest request of each kind
     * matches these fields; a response from an older loader matches neither branch and is ignored.
     */
    private AsyncLoader loader1;
    private AsyncLoader loader2;
    /** The phone and code sent with loader2, which the server checks. */
    private String[] checked;
    private CountDownTimer timer;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_account_forget1);
        ViewUtils.inject(this);
        setTitleBarBack();
        setTitleBarTitle("忘记密码");
    }

    @Override
    public void setListener() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_veryficode:
                String phone = txt_phone.getText().toString();
                // Only an exact length of 11 characters is required; the characters themselves are
                // not checked.
                if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                    showToast("请输入正确的手机号!");
                    txt_phone.requestFocus();
                    return;
                }
                loader1 = new AsyncLoader(context, this);
                loader1.execute(phone);

                // Ticks every 1000 ms for 60000 ms; l is the remaining milliseconds, so l / 1000
                // shows the whole seconds left, truncated.
                timer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long l) {
                        // The button is disabled on each tick rather than before start;
                        // CountDownTimer delivers its first tick as soon as start runs.
                        btn_veryficode.setEnabled(false);
                        btn_veryficode.setText("正在发送(" + l / 1000 + ")");
                    }

                    @Override
                    public void onFinish() {
                        btn_veryficode.setEnabled(true);
                        btn_veryficode.setText("重新获取");
                    }
                }.start();

                break;
            case R.id.btn_ok:
                phone = txt_phone.getText().toString();
                if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                    showToast("请输入正确的手机号!");
                    txt_phone.requestFocus();
                    return;
                }

                String verifyCode = txt_verifycode.getText().toString();
                if (TextUtils.isEmpty(verifyCode)) {
                    showToast("请输入验证码");
                    txt_verifycode.requestFocus();
                    return;
                }

                loader2 = new AsyncLoader(context, this);
                // Saved before execute so that onDataGet forwards exactly the values sent to the
                // server.
                checked = new String[]{phone, verifyCode};
                loader2.execute(phone, verifyCode);

                break;
        }
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer is null if no code was ever requested; cancelling stops further ticks from
        // touching the button after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onDataStart(AsyncLoader asyncLoader) {

    }

    @Override
    public Object doInBackground(AsyncLoader asyncLoader, Object... params) throws Exception {
        if (asyncLoader == loader1) {
            // An anonymous HashMap subclass filled by an instance initializer; params[0] is the
            // phone passed to execute.
            final HashMap map = new HashMap() {{
                put("phone", params[0]);
            }};
            return HttpUtils.requestPost("register/sendForgetVcode", map, ReturnStatus.class);
        } else if (asyncLoader == loader2) {
            final HashMap map = new HashMap() {{
                put("phone", params[0]);
                put("vCode", params[1]);
            }};
            return HttpUtils.requestPost("register/checkVcode", map, ReturnStatus.class);
        }
        return null;
    }

    @Override
    public void onDataProgress(AsyncLoader asyncLoader, Object... objects) {

    }

    @Override
    public void onDataGet(AsyncLoader asyncLoader, Object arg) {
        // The cast relies on both requests asking HttpUtils for ReturnStatus.
        final ReturnStatus status = (ReturnStatus) arg;
        if (asyncLoader == loader1) {
            // Only a success status is acted on; any other status shows nothing here.
            if (status.isSuccess()) {
                showToast("验证码发送成功，请注意查收！");
            }
        } else if (asyncLoader == loader2) {
            if (status.isSuccess()) {
                // Forget2Activity gets the values the server checked, not what is on screen when
                // the response arrives.
                final String phone = checked[0];
                final String verifyCode = checked[1];
                Intent intent = new Intent(context, Forget2Activity.class);
                intent.putExtra("phone", phone);
                intent.putExtra("verifyCode", verifyCode);
                startActivity(intent);
                // Finishing removes this step from the back stack, so Back from Forget2Activity
                // does not return to it.
                finish();
            }
        }
    }

    @Override
    public void onDataFail(AsyncLoader asyncLoader, Exception e) {

    }

    @Override
    public void onDataFinish(AsyncLoader asyncLoader) {

    }

}

/*
 * Runs the room-creation screen: it shows a web page from the launching intent and loads the room
 * agreement address when it starts. The user must tick the agreement before the create button does
 * anything, and may switch on a 6-character room password with a title. createRoom sends that
 * password and title, which stay null if no password was confirmed. Depending on the response
 * code, it opens the success screen with the returned room number, asks for a new login, or fills
 * the shared member list and dialog. Picking a row in that dialog and confirming hands the index
 * and list to the recharge screen and closes this one.
 */
package com.galrevo.duobao.activity.room;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrevo.duobao.BaseActivity;
import com.galrevo.duobao.R;
import com.galrevo.duobao.activity.room.bean.MemberDetailBean;
import com.galrevo.duobao.constants.AppCode;
import com.galrevo.duobao.constants.AppIntent;
import com.galrevo.duobao.dialog.LoadingDialog;
import com.galrevo.duobao.dialog.MemberDialog;
import com.galrevo.duobao.dialog.PasswordInfoDialog;
import com.galrevo.duobao.net.AsyncHttpClientUtil;
import com.galrevo.duobao.net.DefaultAsyncCallback;
import com.galrevo.duobao.util.TextUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：创建房间
 * 包名：com.galrevo.duobao.activity.room.RoomCreateActivity.java
 */
public class RoomCreateActivity extends BaseActivity {
    /**
     * Intent extra names read in initViews for the page address and nav title; the same strings
     * are used when opening the agreement page.
     */
    private String KEY_URL = "KEY_URL";
    private String KEY_TITLE = "KEY_TITLE";
    // 加载对话框
    private LoadingDialog mLoadingDlg;
    private WebView webView;
    /**
     * Agreement page address filled by initDatas; it stays null until that request returns the
     * success code, and the agreement button uses null to decide whether to refetch.
     */
    private String path;
    /**
     * isagree gates the create button; ispasd mirrors the password switch icon.
     */
    private boolean isagree, ispasd;
    /**
     * Password and title sent by createRoom; they are only set when both password entries match,
     * and are cleared when the switch is turned off.
     */
    private String command, titles;
    private TextView tv_agree_pact, tv_create_room, tv_room_pack, tv_pasd;
    /**
     * Shared by the member dialog and the recharge intent, so it is cleared and refilled in place
     * rather than replaced; the ArrayList is what makes the Serializable cast valid.
     */
    private List<MemberDetailBean> mData;
    private MemberDialog mydialog;
    /**
     * Selected row in the member dialog, with -1 meaning no row is selected.
     */
    private int index = -1;
    private LinearLayout ll_agree_pact, ll_pasd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crate_room);
        // initViews must run first because initDatas shows mLoadingDlg, which initViews creates.
        initViews();
        initDatas();
    }

    @Override
    protected void initViews() {
        mLoadingDlg = new LoadingDialog(mContext);
        mData = new ArrayList<>();
        mydialog = new MemberDialog(mContext);
        mydialog.setCanceledOnTouchOutside(false);
        mydialog.setOnChooseListener(new MemberDialog.OnChooseListener() {
            // Tapping a new row checks it and unchecks the old one; tapping the checked row clears
            // the selection. Example: with index 1, tapping 3 unchecks 1, checks 3 and sets index
            // to 3; tapping 3 again unchecks it and sets index to -1.
            @Override
            public void onChoose(int num, ImageView[] img_choose) {
                if (num != index) {
                    if (index != -1) {
                        img_choose[index].setBackgroundResource(R.drawable.recharge_no_choose);
                    }
                    img_choose[num].setBackgroundResource(R.drawable.recharge_choose);
                    index = num;
                } else {
                    img_choose[index].setBackgroundResource(R.drawable.recharge_no_choose);
                    index = -1;
                }
            }
        });
        mydialog.setLeftOnOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mydialog.dismiss();
            }
        });
        mydialog.setRightOnOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a selected row; it passes the index together with the whole list, so the
                // recharge screen reads the chosen entry itself, and this screen finishes.
                if (index != -1) {
                    Intent intent = AppIntent.getRechargeActivity(mContext);
                    intent.putExtra("KEY_TYPE", index);
                    intent.putExtra("KEY_DATA", (Serializable) mData);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(mContext, "请选择会员类型", Toast.LENGTH_SHORT).show();
                }
            }
        });
        webView = (WebView) findViewById(R.id.webview);
        tv_agree_pact = (TextView) findViewById(R.id.tv_agree_pact);
        tv_create_room = (TextView) findViewById(R.id.tv_create_room);
        tv_room_pack = (TextView) findViewById(R.id.tv_room_pack);
        tv_pasd = (TextView) findViewById(R.id.tv_pasd);
        ll_pasd = (LinearLayout) findViewById(R.id.ll_pasd);
        ll_agree_pact = (LinearLayout) findViewById(R.id.ll_agree_pact);
        webView.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A plain WebViewClient makes link clicks load inside this WebView instead of being handed
        // to another app.
        webView.setWebViewClient(new WebViewClient() {

        });
        removeJI();
        String url = getIntent().getStringExtra(KEY_URL);
        if (url != null && !url.toLowerCase().contains("http://") && !url.toLowerCase().contains("https://")) {
            url = "http://" + url;
        }
        String title = getIntent().getStringExtra(KEY_TITLE);
        initNav2(title);
        webView.loadUrl(url);
        // The create button starts in the non-white color because the agreement starts unticked;
        // the agreement toggle switches it between this color and white.
        tv_create_room.setTextColor(0xffde7e8d);
        ll_agree_pact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isagree) {
                    tv_agree_pact.setBackgroundResource(R.drawable.icon_disagree);
                    isagree = false;
                    tv_create_room.setTextColor(0xffde7e8d);
                } else {
                    tv_agree_pact.setBackgroundResource(R.drawable.icon_agree);
                    tv_create_room.setTextColor(0xffffffff);
                    isagree = true;
                }
            }
        });
        tv_create_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until the agreement is ticked, and no message is shown.
                if (isagree) {
                    createRoom();
                }
            }
        });
        tv_room_pack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the agreement address has not loaded yet, the tap refetches it and opens
                // nothing; the user has to tap again once path is set.
                if (path == null) {
                    initDatas();
                } else {
                    Intent intent = AppIntent.getInnerWebActivity(mContext);
                    intent.putExtra("KEY_URL", path);
                    intent.putExtra("KEY_TITLE", "房间协议");
                    startActivity(intent);
                }
            }
        });
        // Switching on opens the password dialog. Switching off resets the icon and flag and drops
        // the stored password and title.
        ll_pasd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ispasd) {
                    tv_pasd.setBackgroundResource(R.drawable.icon_disagree);
                    ispasd = false;
                    command = null;
                    titles = null;
                } else {
                    tv_pasd.setBackgroundResource(R.drawable.icon_agree);
                    ispasd = true;
                    final PasswordInfoDialog dialog = new PasswordInfoDialog(mContext);
                    dialog.setCanceledOnTouchOutside(false);
                    // The right button acts as cancel: it turns the switch back off but does not
                    // touch command or titles, which are still null from the off state.
                    dialog.setRightOnOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tv_pasd.setBackgroundResource(R.drawable.icon_disagree);
                            ispasd = false;
                            dialog.dismiss();
                        }
                    });
                    dialog.setLeftOnOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog stays open after each warning toast. Values are stored
                            // and the dialog closes only when the first entry is 6 characters and
                            // the second entry is also 6 characters and equal to it.
                            if (dialog.getPasdEditCon().length() > 0 && dialog.getPasdEditCon() != null) {
                                if (dialog.getPasdEditCon().length() != 6) {
                                    Toast.makeText(mContext, "请输入6位口令", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (dialog.getNewPasdEditCon().length() > 0 && dialog.getNewPasdEditCon() != null || dialog.getNewPasdEditCon().length() == 6) {
                                        if (dialog.getNewPasdEditCon().length() != 6) {
                                            Toast.makeText(mContext, "请再次输入6位口令", Toast.LENGTH_SHORT).show();
                                        } else {
                                            if(!dialog.getNewPasdEditCon().equals(dialog.getPasdEditCon())){
                                                Toast.makeText(mContext, "两次口令输入不一致", Toast.LENGTH_SHORT).show();
                                            }else{
                                                command = dialog.getPasdEditCon();
                                                titles = dialog.getTitleEditCon();
                                                dialog.dismiss();
                                            }
                                        }
                                    } else {
                                        Toast.makeText(mContext, "请再次输入6位口令", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                Toast.makeText(mContext, "请输入6位口令", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    /**
     * 功能:创建房间
     */
    protected void createRoom() {
        // The loading dialog is handed to DefaultAsyncCallback along with the request.
        mLoadingDlg.show();
        AsyncHttpClientUtil.getInstance(mContext).LoadRoomCreate(command, titles, new DefaultAsyncCallback(mContext, mLoadingDlg) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                System.out.println(s);
                try {
                    JSONObject json = new JSONObject(s);
                    int code = json.getInt("code");
                    if (code == AppCode.CODE_SUCCESS) {
                        // The data field carries the room number passed as ROOMNUMBER. If it is
                        // empty, nothing opens and no message is shown. This screen is not
                        // finished here.
                        if (!TextUtil.isEmpty(json.getString("data"))) {
                            Intent intent = AppIntent.getCreateRoomSuccessActivity(mContext);
                            intent.putExtra("ROOMNUMBER", json.getString("data"));
                            startActivity(intent);
                            Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } else if (code == AppCode.CODE_AGAIN_LOGIN) {
                        loginAgain();
                    } else if (code == 303) {
                        // For code 303, data is an object holding the prompt text under "tishi"
                        // and the member list under "item". The list is read as a string and
                        // parsed with Gson into MemberDetailBean entries.
                        JSONObject data = json.getJSONObject("data");
                        String title = data.getString("tishi");
                        String item = data.getString("item");
                        Type typeOfT = new TypeToken<List<MemberDetailBean>>() {
                        }.getType();
                        List<MemberDetailBean> temp = new Gson().fromJson(item, typeOfT);
                        // Clearing before adding means a repeated response replaces the list
                        // instead of appending to it.
                        mData.clear();
                        mData.addAll(temp);
                        mydialog.setTitle(title);
                        if (mData != null) {
                            mydialog.addView(mData);
                        }
                        mydialog.show();
                    } else {
                        Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorNo, String strMsg) {
                super.onFail(errorNo, strMsg);
            }
        });
    }

    protected void removeJI() {
        // Removes the "searchBoxJavaBridge_" interface only on API levels below 17; on newer
        // levels this does nothing.
        if (Build.VERSION.SDK_INT < 17) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
    }

    @Override
    protected void initDatas() {
        mLoadingDlg.show();
        AsyncHttpClientUtil.getInstance(mContext).LoadRoomPact1(new DefaultAsyncCallback(mContext, mLoadingDlg) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                System.out.println("---------房间协议s：" + s);
                try {
                    JSONObject json = new JSONObject(s);
                    int code = json.getInt("code");
                    if (code == AppCode.CODE_SUCCESS) {
                        path = json.getString("data");
                    } else if (code == AppCode.CODE_AGAIN_LOGIN) {
                        loginAgain();
                    } else {
                        Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorNo, String strMsg) {
                super.onFail(errorNo, strMsg);
            }
        });
    }

    @Override
    protected void NavRefresh() {
        super.NavRefresh();
        // The nav refresh reloads the current web page, not the agreement address.
        webView.reload();
    }
}

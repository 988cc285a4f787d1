/*
 * Drives a room-entry screen where the user types a room number or taps a history entry. The
 * server is then asked whether that room needs a pass, and the room content screen opens with the
 * number and, when required, the pass typed into a dialog. On each resume the rule URL is fetched
 * if not yet held and, when a uid is set, the visit history is loaded into the list; the clear
 * button, header and divider are shown or hidden by that result. The rule URL held in the data
 * field serves both the rule page and the create-room page reached from the my-room lookup. Each
 * success handler parses the JSON reply and branches on its code field.
 */
package com.galrevo.duobao.activity.room;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrevo.duobao.BaseActivity;
import com.galrevo.duobao.MyApplication;
import com.galrevo.duobao.R;
import com.galrevo.duobao.activity.room.adapter.RoomHistoryReordAdapter;
import com.galrevo.duobao.activity.room.bean.MyRoomBean;
import com.galrevo.duobao.activity.room.bean.RoomHistoryBean;
import com.galrevo.duobao.constants.AppCode;
import com.galrevo.duobao.constants.AppIntent;
import com.galrevo.duobao.dialog.LoadingDialog;
import com.galrevo.duobao.dialog.MyDialog;
import com.galrevo.duobao.dialog.PasswordDialog;
import com.galrevo.duobao.net.AsyncHttpClientUtil;
import com.galrevo.duobao.net.DefaultAsyncCallback;
import com.galrevo.duobao.util.TextUtil;
import com.galrevo.duobao.widget.autolistview.AutoListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间
 */
public class RoomActivity extends  BaseActivity {
    private LoadingDialog mLoadingDlg;
    private EditText et_roomnum;
    private TextView tv_gotohouse,tv_rule;
    /**
     * Rule page URL taken from the rule response's data field; it stays null until LoadRoomRule
     * succeeds, and null is the signal to fetch it again.
     */
    private String data;
    private AutoListView listview;
    private RoomHistoryReordAdapter madapter;
    /**
     * Starts as the same list the adapter was built with, but loadHistoryData replaces it with a
     * freshly parsed list, so it may be null after a reply.
     */
    private List<RoomHistoryBean>  mData;
    private TextView tv_history;
    private LinearLayout ll_clear_data;
    private View view_line;

    /*onCreat初始化ContentView*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room);
        initNav(true, "房间", "我的房间");
        ((TextView)findViewById(R.id.tv_info)).setTextColor(getResources().getColor(R.color.background_color));
        initViews();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a room, the create page or login refetches the
        // history and retries a rule fetch that has not yet succeeded.
        initDatas();
    }
    /*初始化控件*/
    @Override
    protected void initViews() {
        mLoadingDlg=new LoadingDialog(mContext);
        et_roomnum= (EditText) findViewById(R.id.et_roomnum);
        tv_gotohouse= (TextView) findViewById(R.id.tv_gotohouse);
        tv_rule= (TextView) findViewById(R.id.tv_rule);
        tv_history= (TextView) findViewById(R.id.tv_history);
        view_line=findViewById(R.id.view_line);
        ll_clear_data= (LinearLayout) findViewById(R.id.ll_clear_data);
        listview= (AutoListView) findViewById(R.id.room_history_record);
        // The adapter shares this list until the first history reply replaces it.
        mData=new ArrayList<>();
        madapter=new RoomHistoryReordAdapter(mContext,mData);
        listview.setAdapter(madapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //历史点击
                loadRoomPas(mData.get(position).getRoom_number());
            }
        });

        /*查看规则*/
        tv_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the URL already cached, the rule page opens at once. Otherwise this tap
                // only starts the fetch and stores the URL, so a second tap is needed to open the
                // page.
                if(data!=null){
                    Intent in = AppIntent.getInnerWebActivity(mContext);
                    in.putExtra("KEY_URL", data);
                    in.putExtra("KEY_TITLE", "房间规则");
                    startActivity(in);
                }else{
                    mLoadingDlg.show();
                    LoadRoomRule();
                }

            }
        });
        /* 跳转房间*/
        tv_gotohouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoHouse();
            }
        });
        /*清空历史记录*/
        ll_clear_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two-button confirmation: the left button clears the history on the server and
                // closes the dialog, and the right button only closes it.
                final MyDialog dialog=new MyDialog(mContext);
                dialog.setMsg("确认删除全部历史记录？");
                dialog.setTwoBtnOut();
                dialog.setLeftOnOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearRoom();
                        dialog.dismiss();
                    }
                });
                dialog.setRightOnOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });


    }

    /*清空历史记录*/
    protected void clearRoom() {
        mLoadingDlg.show();
        AsyncHttpClientUtil.getInstance(mContext).clearRoom(new DefaultAsyncCallback(mContext,mLoadingDlg){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json=new JSONObject(content);
                    int code=json.getInt("code");
                    if(code==AppCode.CODE_SUCCESS){
                        // initViews rebuilds the loading dialog, an empty mData, a new adapter and
                        // all listeners, which empties the visible list. initDatas then refetches
                        // the history, and the rule too if it is still missing.
                        initViews();
                        initDatas();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /*初始化数据*/
    @Override
    protected void initDatas() {
        // History is fetched only when a uid is set, so a signed-out user sees the list as it
        // already stands.
        if(data==null){
            LoadRoomRule();
        }
        if(MyApplication.uid!=null){
            loadHistoryData();
        }

    }
    /*加载历史记录数据*/
    private void loadHistoryData() {
        mLoadingDlg.show();
        AsyncHttpClientUtil.getInstance(mContext).LoadRoomHistory(new DefaultAsyncCallback(mContext,mLoadingDlg){
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        System.out.println("---------房间历史记录："+content);
                        try {
                            JSONObject json=new JSONObject(content);
                            int code=json.getInt("code");
                            if(code==AppCode.CODE_SUCCESS){
                                // This local shadows the field, so parsing the history never
                                // touches the cached rule URL.
                                String  data=json.getString("data");
                                Type type = new TypeToken<List<RoomHistoryBean>>(){}.getType();
                                // The parsed list replaces the field and is handed to the adapter,
                                // so item clicks index the same entries the adapter shows.
                                mData= new Gson().fromJson(data, type);
                                madapter.updata(mData);
                                // Only a null result hides the header, divider and clear button.
                                // An empty but non-null list still shows them.
                                if(mData!=null){
                                    ll_clear_data.setVisibility(View.VISIBLE);
                                    tv_history.setVisibility(View.VISIBLE);
                                    view_line.setVisibility(View.VISIBLE);

                                }else{
                                    ll_clear_data.setVisibility(View.GONE);
                                    tv_history.setVisibility(View.GONE);
                                    view_line.setVisibility(View.GONE);
                                }
                            }else if(code==AppCode.CODE_AGAIN_LOGIN){
                                loginAgain();
                            }else{
                                ll_clear_data.setVisibility(View.GONE);
                                tv_history.setVisibility(View.GONE);
                                view_line.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    /*房间规则*/
    private void LoadRoomRule() {
        mLoadingDlg.show();
        AsyncHttpClientUtil.getInstance(mContext).LoadRoomRule(new DefaultAsyncCallback(mContext,mLoadingDlg){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                System.out.println("---------房间规则获取："+content);
                try {
                    JSONObject json=new JSONObject(content);
                    int code=json.getInt("code");
                    if(code==AppCode.CODE_SUCCESS){
                         // Writes the field, so later rule taps and the create-room branch can
                         // reuse the URL without another request.
                         data=json.getString("data");
                    }else if(code==AppCode.CODE_AGAIN_LOGIN){
                        loginAgain();
                    }else{
                        // Any other code shows the server's msg text. data stays null, so the next
                        // initDatas tries again.
                        Toast.makeText(mContext,json.getString("msg"),Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFail(int statusCode, String content) {
                super.onFail(statusCode, content);

            }
        });

    }

    /**
     * Asks the server for the user's own room. On success the returned room number opens that room
     * directly, with no pass check. On code 400 the create-room screen opens instead, but only
     * once the rule URL has loaded.
     */
    private void LoaddingData(){
        AsyncHttpClientUtil.getInstance(mContext).LoadMyHome("0", "1", new DefaultAsyncCallback(mContext,mLoadingDlg){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                System.out.println("---------我的房间："+content);
                try {
                    JSONObject json=new JSONObject(content);
                    int code=json.getInt("code");
                    if(code==AppCode.CODE_SUCCESS){
                        Type type = new TypeToken<MyRoomBean>(){}.getType();
                        MyRoomBean roombean = new Gson().fromJson(json.getString("data"), type);
                        Intent intent=AppIntent.getRoomContentActivity(mContext);
                        intent.putExtra("HOUSENUM", roombean.getRoom_number());
                        startActivity(intent);
                    }else if(code==AppCode.CODE_AGAIN_LOGIN){
                        loginAgain();
                    }else if(code==400&&data!=null){
                        Intent intent= AppIntent.getRoomCreateActivity(mContext);
                        intent.putExtra("KEY_URL", data);
                        intent.putExtra("KEY_TITLE", "创建房间");
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int statusCode, String content) {
                super.onFail(statusCode, content);
            }
        });

    }
    /*我的房间*/
    @Override
    protected void RightFunction() {
        super.RightFunction();
        // Without a uid the user is sent to log in rather than querying for a room.
        if(MyApplication.uid==null){
            loginAgain();
        }else{
            LoaddingData();
        }
    }
    /*跳转房间*/
    private void gotoHouse() {
        // Surrounding spaces are trimmed, so input made only of spaces counts as empty and gets
        // the prompt instead of a request.
        String housenum=et_roomnum.getText().toString().trim();
        if(TextUtil.isEmpty(housenum)){
            Toast.makeText(mContext,"请输入房间号",Toast.LENGTH_SHORT).show();
        }else{
            loadRoomPas(housenum);
        }
    }
    /*查看是否需要房间口令*/
    private void loadRoomPas(final String housenum) {
        // Both the typed number and the history entry end here. The number is captured as final so
        // the callback can pass it on to isRoom.
        AsyncHttpClientUtil.getInstance(mContext).loadRoomPas(housenum,new DefaultAsyncCallback(mContext,mLoadingDlg){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json=new JSONObject(content);
                    System.out.println("-----房间口令"+json);
                    int code=json.getInt("code");
                    if(code==AppCode.CODE_SUCCESS){
                        // Local JSON object that shadows the rule URL field. Only its pass string
                        // is read.
                        JSONObject data=json.getJSONObject("data");
                        String pas=data.getString("pass");
                        isRoom(pas,housenum);
                    }else{
                        // Any non-success code, including a re-login code, only shows the server's
                        // msg here.
                        Toast.makeText(mContext,json.getString("msg"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /*判断是否需要房间口令*/
    protected void isRoom(String pas,final String housenum) {
        // An exact match on the string 1 means a pass is required; any other value opens the room
        // straight away.
        if(pas.equals("1")){
            final PasswordDialog dialog=new PasswordDialog(mContext);
            dialog.setLeftOnOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String pasd=dialog.getEditCon();
                    // An empty entry keeps the dialog open with a prompt, so the user can retry or
                    // cancel with the right button.
                    if(TextUtil.isEmpty(pasd)){
                        Toast.makeText(mContext, "请输入口令", Toast.LENGTH_SHORT).show();
                    }else {
                         Intent intent=new Intent();
                        intent= AppIntent.getRoomContentActivity(mContext);
                        intent.putExtra("HOUSENUM", housenum);
                        // KEY_PAS is added only on this path, so the room screen gets a pass extra
                        // only for rooms that asked for one.
                        intent.putExtra("KEY_PAS",pasd);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                }
            });
            dialog.setRightOnOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }else{
            // Rooms without a pass open with only the HOUSENUM extra.
            Intent intent=new Intent();
            intent= AppIntent.getRoomContentActivity(mContext);
            intent.putExtra("HOUSENUM", housenum);
            startActivity(intent);
        }
    }

    /**
     * Takes the same path as a history click, going straight to the pass check with the given
     * number.
     */
    private void gotoHouse(String housenum) {
        loadRoomPas(housenum);
    }

}

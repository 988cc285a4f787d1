/*
 * Sends every network request the app makes through one shared AsyncHttpClient. Each method packs
 * its arguments into a RequestParams and fires an asynchronous GET or POST to a fixed endpoint.
 * Nothing is returned: the caller's handler receives the response or the failure later, and the
 * method itself returns as soon as the request is queued. The client is built once, on the first
 * construction, with a persistent cookie store taken from that call's Context and a 15 second
 * timeout, and every later instance reuses it. Many calls read the session pair MyApplication.uid
 * and MyApplication.code at call time, so those statics must hold the current values before such a
 * call is made.
 */
package com.galrevo.duobao.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.galrevo.duobao.MyApplication;
import com.galrevo.duobao.constants.AppInterface;
import com.galrevo.duobao.dialog.LoadingDialog;

import java.io.InputStream;

public class AsyncHttpClientUtil {

    /**
     * The one wrapper handed out by getInstance. It is static, so every caller shares it along
     * with the static client below.
     */
    private static AsyncHttpClientUtil instance;

    /**
     * Builds the wrapper lazily and returns the same object afterwards. It rebuilds when either
     * the wrapper or the static client is null. Both start null and are set together by the first
     * call, and nothing shown clears them, so in practice only the first call constructs anything.
     * The Context passed on later calls is ignored. For example, if getInstance(activityA) is
     * followed by getInstance(activityB), the second call returns the first object, whose cookie
     * store was built from activityA.
     */
    public static AsyncHttpClientUtil getInstance(Context context) {
        if (instance == null || client == null) {
            instance = new AsyncHttpClientUtil(context);
        }
        return instance;
    }

    /**
     * Static so that one connection setup, cookie store and timeout serve every request.
     * getInstance treats null here as the cue to rebuild the wrapper.
     */
    private static AsyncHttpClient client;
    private LoadingDialog mLoadingDialog;
    /**
     * Assigned only inside the guard below, so it is set only by the construction that also
     * creates the client.
     */
    private Context mContext;

    /**
     * Private, so instances come only from getInstance. Because of the null guard, building
     * another instance while the client exists would leave the client and its cookies untouched,
     * and mContext would stay null on that instance.
     */
    private AsyncHttpClientUtil(Context context) {
        if (client == null) {
            client = new AsyncHttpClient();
            // Cookies the server sets are kept in a persistent store built from this first
            // Context. Later requests therefore carry the same cookies, even after the wrapper
            // object is replaced.
            PersistentCookieStore myCookieStore = new PersistentCookieStore(
                    context);
            client.setCookieStore(myCookieStore);
            // 15 * 1000 = 15000 milliseconds. A server that answers more slowly ends in the
            // handler's failure path rather than a result.
            client.setTimeout(15 * 1000);
            mContext = context;
        }
    }

    /**
     * Cancels every request in flight on the shared client, not just those started by one screen,
     * because all methods here use the same client. The true flag asks the library to interrupt
     * requests that are already running.
     */
    public void cancelRequests() {
        client.cancelAllRequests(true);
    }

    /*
     * 首页广告
     */
    public void loadAds(DefaultAsyncCallback handler) {
        // A plain GET with no parameters. Only this method and the next two use GET; every other
        // method posts.
        client.get("http://www.shop-api.example/?/app/mobile/slides",
                handler);
    }

    /*
     * 首页栏目
     */
    public void loadCates(DefaultAsyncCallback handler) {
        // Same shape as loadAds: a parameterless GET whose result goes only to the handler.
        client.get("http://www.shop-api.example/?/app/mobile/xmdb_column",
                handler);
    }

    /*
     * 公告
     */
    public void loadMsg(DefaultAsyncCallback handler) {
        client.get("http://www.shop-api.example/?/app/mobile/notice", handler);
    }

    /*
     * 最新推荐
     */
    public void LoadNewShopRecommend(DefaultAsyncCallbackShare handler) {
        // Posts with no RequestParams, so there is no form body. It takes the
        // DefaultAsyncCallbackShare handler type, as do LoadNew, LoadGuess, loadBaskComment and
        // the other Share-typed loaders.
        client.post("http://www.shop-api.example/?/app/mobile/newproduct",
                handler);
    }

    /*
     * 商品列表
     */
    public void loadShopList(String Order, String p,
                             DefaultAsyncCallback handler) {
        // Order and p are forwarded as the caller's strings. Most other list loaders take p as an
        // int and convert it. The same glist endpoint also serves loadSearchList and the non-"3"
        // branch of loadClassifyList; the three differ only in the filter key they send: order,
        // search or cateid.
        RequestParams params = new RequestParams();
        params.put("order", Order);
        params.put("p", p);
        // Prints the full parameter set to standard output before posting. Most methods below
        // follow this log-then-post order.
        System.out.println("-------商品列表par ："+params);
        client.post("http://www.shop-api.example/?/app/mobile/glist", params,
                handler);
    }

    /*
     * 新手指南
     */
    public void loadQuestion(DefaultAsyncCallback handler) {
        client.post("http://www.shop-api.example/?/app/mobile/article", handler);
    }

    /*
     * 商品详情
     */
    public void loadShopDetails(String id, String prizeId, String qishu,
                                String sid, String biaoshi, DefaultAsyncCallback handler) {
        // Only id is mandatory. Each other argument is added only when it is non-null, so a caller
        // passes null to leave a field out. Example: loadShopDetails("12", null, "5", null, null,
        // h) sends id=12 and qishu=5, plus logonuid when a user is signed in.
        RequestParams params = new RequestParams();
        params.put("id", id);
        if (prizeId != null) {
            params.put("yhid", prizeId);
        }
        if (biaoshi != null) {
            params.put("biaoshi", biaoshi);
        }
        if (sid != null) {
            params.put("sid", sid);
        }
        if (qishu != null) {
            params.put("qishu", qishu);
        }
        // A guest, whose MyApplication.uid is null, still gets the request, just without logonuid.
        // This method uses the key logonuid, where most others send the uid as yhid.
        if (MyApplication.uid != null) {
            params.put("logonuid", MyApplication.uid);
        }

        System.out.println("----------商品详情par："+params);
        client.post("http://www.shop-api.example/?/app/mobile/detail", params,
                handler);
    }

    /*
     * 所有参与记录
     */
    public void loadAllRecord(String shopid, int p, DefaultAsyncCallback handler) {
        RequestParams params = new RequestParams();
        params.put("shopid", shopid);
        // The int page becomes its decimal string, so p=3 is sent as "3".
        params.put("p", String.valueOf(p));
        System.out.println("-----------所有参与记录par："+params);
        client.post("http://www.shop-api.example/?/app/mobile/buyrecords", params,
                handler);
    }

    /*
     * 往期揭晓
     */
    public void loadBefore(String sid, int p, DefaultAsyncCallback handler) {
        // Same pattern as loadAllRecord, but the key is sid and the endpoint differs.
        RequestParams params = new RequestParams();
        params.put("sid", sid);
        params.put("p", String.valueOf(p));
        System.out.println("-----------往期揭晓par："+params);
        client.post("http://www.shop-api.example/?/app/mobile/agoshop", params,
                handler);
    }

    /*
     * 热门搜索
     */
    public void loadHotSearch(DefaultAsyncCallback handler) {
        // Parameterless post. loadFind, loadClassify, loadSetInfo and loadServiceContract have the
        // same shape.
        client.post("http://www.shop-api.example/?/app/mobile/search", handler);
    }

    /*
     * 发现更多
     */
    public void loadFind(DefaultAsyncCallback handler) {
        client.post("http://www.shop-api.example/?/app/mobile/find", handler);
    }

    /*
     * 晒单列表
     */
    public void loadBaskList(int p, String sid, DefaultAsyncCallback handler) {
        // The page is always sent. yhid is added only for a signed-in user, so guests can still
        // list entries.
        RequestParams params = new RequestParams();
        params.put("p", String.valueOf(p));
        if (MyApplication.uid != null) {
            params.put("yhid", MyApplication.uid);
        }


        // sid both picks the endpoint and is sent. Non-null sid posts to sp_shaidan with sid
        // included; null sid posts to shaidan without it. The same params object, with p and the
        // optional yhid, goes to either endpoint.
        if (sid != null) {
            params.put("sid", sid);
            client.post("http://www.shop-api.example/?/app/shaidan/sp_shaidan",
                    params, handler);
        } else {
            client.post("http://www.shop-api.example/?/app/shaidan/shaidan",
                    params, handler);
        }
        // Unlike the other methods, the log runs after post. Since post returns without waiting,
        // the printed params are the same ones that were queued.
        System.out.println("-----------晒单分享par ："+params);
    }

    /*
     * 晒单详情
     */
    public void loadBaskDetails(String id, DefaultAsyncCallback handler) {
        // The id argument is sent under sd_id, and yhid is added only for a signed-in user.
        RequestParams params = new RequestParams();
        params.put("sd_id", id);
        if (MyApplication.uid != null) {
            params.put("yhid", MyApplication.uid);
        }
        System.out.println("-----------晒单详情par ："+params);
        client.post("http://www.shop-api.example/?/app/shaidan/detail", params,
                handler);
    }

    /*
     * 晒单评论列表
     */
    public void loadBaskComment(String sdId, int p,
                                DefaultAsyncCallbackShare handler) {
        // Needs no session: only sd_id and the page go up, and the reply goes to a Share-typed
        // handler.
        RequestParams params = new RequestParams();
        params.put("sd_id", sdId);
        params.put("p", String.valueOf(p));
        System.out.println("-----------晒单评论列表par ："+params);
        client.post("http://www.shop-api.example/?/app/shaidan/comment", params,
                handler);
    }

    /*
     * 晒单添加评论
     */
    public void loadBaskAddComment(String sdId, String content,
                                   DefaultAsyncCallback handler) {
        // Unlike the read-only entry calls above, this one adds yhid and code from MyApplication
        // with no null check, so it relies on a signed-in session.
        RequestParams params = new RequestParams();
        params.put("sd_id", sdId);
        params.put("yhid", MyApplication.uid);
        params.put("code", MyApplication.code);
        params.put("content", content);
        System.out.println("-----------晒单添加评论par ："+params);
        client.post("http://www.shop-api.example/?/app/shaidan/addcomment",
                params, handler);
    }

    /*
     * 晒单点赞
     */
    public void loadBaskParise(String sdId, DefaultAsyncCallback handler) {
        // Same session-dependent shape as loadBaskAddComment, without content.
        RequestParams params = new RequestParams();
        params.put("sd_id", sdId);
        params.put("yhid", MyApplication.uid);
        params.put("code", MyApplication.code);

        System.out.println("-----------晒单点赞par ："+params);

        client.post("http://www.shop-api.example/?/app/shaidan/dian_zan", params,
                handler);
    }

    /*
     * 发送验证
     */
    public void SendSMS(String mobile, DefaultAsyncCallback handler) {
        // The account calls from here through fixPwd use the https scheme. All other endpoints in
        // this class use http.
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        System.out.println("------------发送验证par："+params);
        client.post("https://www.shop-api.example/?/app/user/sendCode", params,
                handler);

    }

    /*
     * 注册
     */
    public void reg(String phone, String password, String name, String acode,
                    String recommend, DefaultAsyncCallback handler) {
        // name and recommend must be non-null, because equals is called on them directly and a
        // null throws NullPointerException before any request starts. An empty string leaves that
        // field out. Example: name "" and recommend "88" send mobile, password, code and tid=88,
        // with no nickname. The verification code acode goes under code here, the key that other
        // methods use for MyApplication.code.
        RequestParams params = new RequestParams();
        if (!name.equals("")) {
            params.put("nickname", name);
        }
        params.put("mobile", phone);
        params.put("password", password);
        params.put("code", acode);
        if (!recommend.equals("")) {
            params.put("tid", recommend);
        }
        client.post("https://www.shop-api.example/?/app/user/addUser", params,
                handler);
    }

    /*
     * 登陆
     */
    public void login(String loginName, String password,
                      DefaultAsyncCallback handler) {
        // Sends only mobile and password. Like reg, logout and fixPwd, it does not print its
        // params.
        RequestParams params = new RequestParams();
        params.put("mobile", loginName);
        params.put("password", password);
        client.post("https://www.shop-api.example/?/app/user/userLogin", params,
                handler);
    }

    /*
     * 注销
     */
    public void logout(String uid, String code, DefaultAsyncCallback handler) {
        // Takes the uid and code as arguments instead of reading the MyApplication statics, so it
        // sends exactly what the caller passes.
        RequestParams params = new RequestParams();
        params.put("yhid", uid);
        params.put("code", code);
        client.post("https://www.shop-api.example/?/app/user/cook_end", params,
                handler);

    }

    /*
     * 修改，检查号码
     */
    public void sendSMSfind(String phone, DefaultAsyncCallback handler) {
        // sendSMSfind, sendSMScode, CheckCode and fixPwd each send the number under mobile. Only
        // CheckCode adds yzm and only fixPwd adds pass; each posts to its own endpoint.
        RequestParams params = new RequestParams();
        params.put("mobile", phone);
        System.out.println("-----------修改，检查号码par："+params);
        client.post("https://www.shop-api.example/?/app/user/findpass", params,
                handler);
    }

    //发送修改验证码
    public void sendSMScode(String phone, DefaultAsyncCallback handler) {
        RequestParams params = new RequestParams();
        params.put("mobile", phone);
        System.out.println("-----------修改，发验证码par："+params);
        client.post("https://www.shop-api.example/?/app/user/send_code", params,
                handler);

    }

    //检查验证码
    public void CheckCode(String phone, String acode,
                          DefaultAsyncCallback handler) {
        RequestParams params = new RequestParams();
        params.put("mobile", phone);
        // The verification code goes under yzm here, whereas reg sends its code under code.
        params.put("yzm", acode);
        System.out.println("---------------检测验证码par："+params);
        client.post("https://www.shop-api.example/?/app/user/_checkcode", params,
                handler);

    }

    /*
     * 修改，修改密码
     */
    public void fixPwd(String phone, String password,
                       DefaultAsyncCallback handler) {
        RequestParams params = new RequestParams();
        params.put("mobile", phone);
        // The new password is sent under pass, not password as in login and reg.
        params.put("pass", password);
        client.post("https://www.shop-api.example/?/app/user/editpass", params,
                handler);
    }


    /*
     * 修改用户名
     */
    public void modifyNickName(String nickname,
                               DefaultAsyncCallback handler) {
        // The new name goes under username, not nickname as in reg and ThirdLogin.
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("code", MyApplication.code);
        params.put("username", nickname);
        client.post("http://www.shop-api.example/?/app/home/nickname", params,
                handler);
    }

    //修改手机号码发送验证码
    public void ModifyPhoneNumSendCode(String phonenumber,
                                       DefaultAsyncCallback handler) {
        // Posts to phone. ModifyPhoneNum below posts to editPhone with the same fields plus yzm.
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("code", MyApplication.code);
        params.put("mobile", phonenumber);
        System.out.println("-----------修改手机号码 发送验证码" + params);
        client.post("http://www.shop-api.example/?/app/home/phone", params,
                handler);
    }

    //修改手机号码
    public void ModifyPhoneNum(String phonenumber, String acode,
                               DefaultAsyncCallback handler) {
        // Combines the session pair, the new number and the code the user typed.
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("code", MyApplication.code);
        params.put("mobile", phonenumber);
        params.put("yzm", acode);
        System.out.println("-----------修改手机号码" + params);
        client.post("http://www.shop-api.example/?/app/home/editPhone", params,
                handler);
    }

    //个人中心，我的分享
    public void MyBaskList(int p, DefaultAsyncCallback handler) {
        // Session pair plus page. The other paged personal lists below (LoadWinRecord,
        // LoadRechargeRecord, loadRecruitRecord, loadWishList) follow the same shape.
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("code", MyApplication.code);
        params.put("p", String.valueOf(p));

        client.post("http://www.shop-api.example/?/app/home/myShaidan", params,
                handler);
    }

    /**
     * 修改头像
     */
    public void FixHeadImg(InputStream is, DefaultAsyncCallback handler) {
        // Putting an InputStream makes the library send the request as a multipart upload with the
        // stream as the img part. This call also sends the session pair, while UpLoadImg sends the
        // image alone.
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("code", MyApplication.code);
        params.put("img", is);
        System.out.println("----------修改头像：" + params);
        client.post("http://www.shop-api.example/?/app/home/editPhoto", params, handler);
    }

    /**
     * 上传图片
     */
    public void UpLoadImg(InputStream is, DefaultAsyncCallback handler) {
        // Only the image part is sent; no session fields are read.
        RequestParams params = new RequestParams();
        params.put("img", is);
        System.out.println("----------上传图片：" + params);
        client.post("http://www.shop-api.example/?/app/home/uploadimg", params, handler);
    }

    /**
     * 保存收货地址/修改收货地址
     */
    public void SaveAddress(String Adname, String Adnumber, String Adaddress, String province,
                            String city, String area, String remark, String isDefalAd, String type, String id, String status, DefaultAsyncCallback handler) {
        // Each of the eleven strings maps one-to-one to a form key, with no checks, and the
        // session pair is added from MyApplication. The type and status values are forwarded
        // untouched.
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("code", MyApplication.code);
        params.put("sheng", province);
        params.put("shi", city);
        params.put("xian", area);
        params.put("shouhuoren", Adname);
        params.put("mobile", Adnumber);
        params.put("jiedao", Adaddress);
        params.put("moren", isDefalAd);
        //type 1保存收货地址   2修改收货地址
        params.put("type", type);
        params.put("id", id);
        //status 0普通地址 1 宝石商品收货信息
        params.put("status", status);
        params.put("remark", remark);
        System.out.println("----------保存/修改 par:" + params);
        client.post("http://www.shop-api.example/?/app/home/modification", params, handler);
    }

    /**
     * 保存收货地址/修改收货地址
     */
    public void SaveAddress(String Adname, String Adnumber, String Adaddress, String province,
                            String city, String area, String remark, String isDefalAd, String type, String id, String status, String sheng_id, String shi_id, String xian_id, DefaultAsyncCallback handler) {
        // Identical to the shorter overload except for the three region ids appended at the end.
        // Both overloads post to the modification endpoint, which LoadBeanShouHuoInfo also uses
        // with its own field set.
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("code", MyApplication.code);
        params.put("sheng", province);
        params.put("shi", city);
        params.put("xian", area);
        params.put("shouhuoren", Adname);
        params.put("mobile", Adnumber);
        params.put("jiedao", Adaddress);
        params.put("moren", isDefalAd);
        //type 1保存收货地址   2修改收货地址
        params.put("type", type);
        params.put("id", id);
        //status 0普通地址 1 宝石商品收货信息
        params.put("status", status);
        params.put("remark", remark);

        params.put("sheng_id", sheng_id);
        params.put("shi_id", shi_id);
        params.put("xian_id", xian_id);
        System.out.println("----------保存/修改 par:" + params);
        client.post("http://www.shop-api.example/?/app/home/modification", params, handler);
    }

    //个人中心，我的夺宝

    /**
     * @param type 1 正在进行 2 已结束
     * @param p
     * @param handler
     */
    public void IndianaList(String type, int p, DefaultAsyncCallback handler) {
        // type is forwarded as the caller's string and p is converted from int, so type "2" with p
        // 1 sends type=2 and p=1.
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("code", MyApplication.code);
        params.put("type", type);
        params.put("p", String.valueOf(p));
        System.out.println("----------夺宝记录" + params);
        client.post("http://www.shop-api.example/?/app/home/myBuyList", params, handler);
    }

    //搜索列表栏目
    public void loadSearchList(String search, int p, DefaultAsyncCallback handler) {
        // Posts search and page to glist, the same endpoint as loadShopList.
        RequestParams params = new RequestParams();
        params.put("search", search);
        params.put("p", String.valueOf(p));
        client.post("http://www.shop-api.example/?/app/mobile/glist", params, handler);
    }

    //根据分类栏目ID获取商品列表
    public void loadClassifyList(String cateid, int p, String type, DefaultAsyncCallback handler) {
        // cateid and the page are always sent. The print runs before the branch, so for type "3"
        // the logged params do not show the yhid and code added afterwards.
        RequestParams params = new RequestParams();
        params.put("cateid", cateid);
        params.put("p", String.valueOf(p));
        System.out.println("----------分类列表par：" + params);
        // Writing "3".equals(type) avoids a NullPointerException when type is null, so a null type
        // falls to glist. Example: type "3" goes to vipShop with the session pair; type "1" goes
        // to glist with only cateid and p.
        if ("3".equals(type)) {
            params.put("yhid", MyApplication.uid);
            params.put("code", MyApplication.code);
            client.post("http://www.shop-api.example/?/app/mobile/vipShop", params, handler);
        } else {
            client.post("http://www.shop-api.example/?/app/mobile/glist", params, handler);
        }
    }

    //个人中心
    public void LoadInfo(DefaultAsyncCallback handler) {
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("code", MyApplication.code);
        System.out.println("----------个人资料par" + params);
        client.post("http://www.shop-api.example/?/app/home/myhome", params, handler);
    }

    /**
     * 分类列表
     *
     * @param handler
     */
    public void loadClassify(DefaultAsyncCallback handler) {
        client.post("http://www.shop-api.example/?/app/mobile/category", handler);
    }

	/*================================ 夺宝栏目 ==================================*/

    /**
     * 夺宝详情数据请求
     *
     * @param shop_id 商品ID
     * @param user_id 用户ID，ta 为 "1" 时使用
     * @param ta
     * @param handler
     */
    public void LoadIndanaDetailData(String shop_id, String user_id, String ta, DefaultAsyncCallback handler) {
        // ta must be non-null, since equals is called on it. When ta is "1", user_id is sent as
        // yhid; any other value sends the signed-in MyApplication.uid and ignores user_id.
        RequestParams params = new RequestParams();
        params.put("shopid", shop_id);
        if (ta.equals("1")) {
            params.put("yhid", user_id);
        } else {
            params.put("yhid", MyApplication.uid);
        }
        System.out.println("-----------夺宝详情par" + params);
        client.post("http://www.shop-api.example/?/app/mobile/buyDetail", params, handler);
    }

    /**
     * 夺宝号码数据请求
     *
     * @param handler
     */
    public void LoadIndanaNumberData(String id, DefaultAsyncCallback handler) {
        // Sends only the id, with no session fields.
        RequestParams params = new RequestParams();
        params.put("id", id);
        System.out.println("-------夺宝号码par" + params);
        client.post("http://www.shop-api.example/?/app/mobile/buynumber", params, handler);
    }

	/*=================================中奖纪录请求=================================*/

    public void LoadWinRecord(int p, DefaultAsyncCallback handler) {
        // LoadWinRecord and LoadWinRecordDetails post to the same orderlist endpoint. The list
        // call sends p, while the details call sends id instead.
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("code", MyApplication.code);
        params.put("p", String.valueOf(p));
        System.out.println("-------中奖纪录par" + params);
        client.post("http://www.shop-api.example/?/app/home/orderlist", params, handler);
    }

    /**
     * 中奖纪录详情请求
     *
     * @param id
     * @param handler
     */
    public void LoadWinRecordDetails(String id, DefaultAsyncCallback handler) {
        // Same endpoint as LoadWinRecord. Here the record id replaces the page.
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("code", MyApplication.code);
        params.put("id", id);
        System.out.println("----++++中奖纪录详情par" + params);
        client.post("http://www.shop-api.example/?/app/home/orderlist", params, handler);
    }

    /*================================升级版本================================*/
    public void LoadVersion(String version, DefaultAsyncCallback handler) {
        // type is always the constant "1", and version is forwarded as given.
        RequestParams params = new RequestParams();
        params.put("version", version);
        params.put("type","1");
        System.out.println("----------升级par："+params);
        client.post("http://www.shop-api.example/?/app/home/version", params, handler);
    }

	/*================================ 个人中心 ==================================*/

    /**
     * 个人中心 夺宝，晒单，洗脸，心愿
     *
     * @param handler
     */
    public void LoadUserCenter(String id, String type, int p, DefaultAsyncCallback handler) {
        // Sends two user ids: now_yhid is the signed-in MyApplication.uid, and yhid is the profile
        // owner passed as id. No code is sent.
        RequestParams params = new RequestParams();
        params.put("now_yhid", MyApplication.uid);
        params.put("yhid", id);
        params.put("type", type);
        params.put("p", String.valueOf(p));
        System.out.println("----------个人中心par："+params);
        client.post("http://www.shop-api.example/?/app/mobile/getUserBuyList", params, handler);
    }

    /**
     * 最新揭晓
     *
     * @param p
     * @param cateID
     * @param handler
     */
    public void LoadNew(String p, String cateID, DefaultAsyncCallbackShare handler) {
        // A null cateID leaves cateid out. p is sent as the caller's string.
        RequestParams params = new RequestParams();
        if (cateID != null) {
            params.put("cateid", cateID);
        }
        params.put("p", p);
        System.out.println("----------最新揭晓par："+params);
        client.post("http://www.shop-api.example/?/app/mobile/lottery", params, handler);
    }

    /**
     * 猜你喜欢
     *
     * @param handler
     */
    public void LoadGuess(DefaultAsyncCallbackShare handler) {
        // Parameterless post with a Share-typed handler.
        client.post("http://www.shop-api.example/?/app/mobile/userlike", handler);
    }

    /**
     * 购物车请求
     *
     * @param shopid
     * @param handler
     */
    public void LoadCarList(String shopid, DefaultAsyncCallback handler) {
        // shopid is always sent and yhid only when signed in; code is never sent here.
        RequestParams params = new RequestParams();
        params.put("shopid", shopid);
        if (MyApplication.uid != null) {
            params.put("yhid", MyApplication.uid);
        }
        System.out.println("----------购物车清单页par："+params);
        client.post("http://www.shop-api.example/?/app/cart/cartlist", params, handler);
    }

    /**
     * 通知请求
     *
     * @param handler
     */
    public void loadInfo(DefaultAsyncCallback handler) {
        // Lowercase loadInfo posts the session pair to tongzhi. It is distinct from LoadInfo
        // above, which posts the same pair to myhome.
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("code", MyApplication.code);
        client.post("http://www.shop-api.example/?/app/home/tongzhi", params, handler);
    }

    /**
     * 地址列表
     *
     * @param handler
     */
    public void LoadAddress(String id, String status, DefaultAsyncCallback handler) {
        // Both id and status are forwarded unchanged along with the session pair.
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("code", MyApplication.code);
        params.put("id", id);//默认0 宝石地址 ！0
        params.put("status", status);
        System.out.println("----------地址列表" + params);
        client.post("http://www.shop-api.example/?/app/home/site", params, handler);
    }

    /**
     * 删除地址
     *
     * @param id
     * @param handler
     */
    public void DeleteAddress(String id, DefaultAsyncCallback handler) {
        // Session pair plus the address id to remove.
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("code", MyApplication.code);
        params.put("id", id);
        System.out.println("----------删除地址" + params);
        client.post("http://www.shop-api.example/?/app/home/remove", params, handler);
    }

    /**
     * 充值记录
     *
     * @param p
     * @param handler
     */
    public void LoadRechargeRecord(int p, DefaultAsyncCallback handler) {
        // Same paged shape as MyBaskList, against getUserRecharge.
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("code", MyApplication.code);
        params.put("p", String.valueOf(p));
        System.out.println("----------充值记录par："+params);
        client.post("http://www.shop-api.example/?/app/home/getUserRecharge", params, handler);
    }

    /**
     * 我的红包
     *
     * @param handler
     */
    public void LoadMyPacketInfo(int p, String type, DefaultAsyncCallback handler) {
        // The argument named type is sent under the key status, together with the page.
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("code", MyApplication.code);
        params.put("status", type);
        params.put("p", String.valueOf(p));
        System.out.println("-----我的红包" + params);
        client.post("http://www.shop-api.example/?/app/home/hongbao", params, handler);
    }

	/*=========================================活动==================================*/

    /**
     * 活动页面获取图文详情 shopid 为活动id
     *
     * @param handler
     */
    public void LoadContentDet(String id, DefaultAsyncCallback handler) {
        // The id argument goes under the key shopid.
        RequestParams params = new RequestParams();
        params.put("shopid", id);
        System.out.println("--------图文详情par:" + params);
        client.post("http://www.shop-api.example/?/app/mobile/content", params, handler);
    }

    /**
     * 别人的个人中心
     *
     * @param id 用户ID
     * @param handler
     */
    public void LoadUserCenterInfo(String id, DefaultAsyncCallback handler) {
        // The given id goes under yhid; the signed-in user's fields are not read.
        RequestParams params = new RequestParams();
        params.put("yhid", id);
        System.out.println("---------------别人的个人中心par："+params);
        client.post("http://www.shop-api.example/?/app/mobile/userindex", params, handler);
    }

    /**
     * 兑换积分
     *
     * @param handler
     */
    public void LoadExchangScore(String score, DefaultAsyncCallback handler) {
        // The score string is sent unchanged under jifen.
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("code", MyApplication.code);
        params.put("jifen", score);
        System.out.println("------------兑换积分par："+params);
        client.post("http://www.shop-api.example/?/app/home/getjifen", params, handler);
    }

    /**
     * 兑换红包
     *
     * @param exchangeNum
     * @param handler
     */
    public void LoadExchangeRedBeg(String exchangeNum, DefaultAsyncCallback handler) {
        // The amount string is sent under number.
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("code", MyApplication.code);
        params.put("number", exchangeNum);
        System.out.println("------------兑换红包par："+params);
        client.post("http://www.shop-api.example/?/app/home/gethongbao", params, handler);
    }

    /**
     * 我的兑换
     *
     * @param handler
     */
    public void LoadMyExchangRecord(DefaultAsyncCallback handler) {
        // Session pair only.
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("code", MyApplication.code);
        System.out.println("++++++我的兑换par" + params);
        client.post("http://www.shop-api.example/?/app/home/record", params, handler);
    }

	/*==========================================关于===============================*/

    /**
     * 关于
     *
     * @param handler
     */
    public void loadAbout(DefaultAsyncCallback handler) {
        // Sends yhid without code.
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        client.post("http://www.shop-api.example/?/app/home/about", params, handler);
    }

	/*=================================== 计算详情 ===============================*/

    /**
     * 算法详情请求
     *
     * @param shopid
     * @param handler
     */
    public void LoadCount(String shopid, DefaultAsyncCallback handler) {
        // Only shopid, with no session fields.
        RequestParams params = new RequestParams();
        params.put("shopid", shopid);
        System.out.println("---------计算详情par："+params);
        client.post("http://www.shop-api.example/?/app/mobile/calResult", params, handler);
    }

    /**
     * 打开外链获取链接
     *
     * @param handler
     */
    public void loadOpenPirze(DefaultAsyncCallback handler) {
        // Parameterless post.
        client.post("http://www.shop-api.example/?/app/mobile/getURL", handler);
    }

    /**
     * 推广分享
     *
     * @param handler
     */
    public void loadGeneralizeShare(DefaultAsyncCallbackShare handler) {
        // Sends yhid only, to a Share-typed handler.
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        client.post("http://www.shop-api.example/?/app/home/share", params, handler);
    }

    /**
     * 确认收货上传获奖者信息
     *
     * @param handler
     */
    public void UpLoadShouHuoInfo(String site_id, String record_id, DefaultAsyncCallback handler) {
        // The record id goes under id and the site id under siteid, together with the session
        // pair.
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("code", MyApplication.code);
        params.put("id", record_id);
        params.put("siteid", site_id);
        System.out.println("++++++确定地址par" + params);
        client.post("http://www.shop-api.example/?/app/home/peisong", params, handler);
    }

    /**
     * 交易完成
     *
     * @param record_id
     * @param handler
     */
    public void LoadAccomplishOrder(String record_id, DefaultAsyncCallback handler) {
        // Session pair plus the record id under id.
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("code", MyApplication.code);
        params.put("id", record_id);
        client.post("http://www.shop-api.example/?/app/home/accomplish", params, handler);
    }

    /**
     * 提交到后台 的晒单
     *
     * @param handler
     */
    public void SubmitShareBask(String id, String imgPath, String shopID, String title, String content, DefaultAsyncCallback handler) {
        // imgPath is sent as plain text under fileurl_tmp. No image bytes travel with this
        // request, unlike FixHeadImg and UpLoadImg.
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("code", MyApplication.code);
        params.put("fileurl_tmp", imgPath);
        params.put("shopid", shopID);
        params.put("title", title);
        params.put("content", content);
        params.put("id", id);
        System.out.println("++++++添加晒单par" + params);
        client.post("http://www.shop-api.example/?/app/home/singleinsert", params, handler);
    }

    /**
     * 购物车清单结算
     *
     * @param shopinfo
     * @param handler
     */
    public void LoadCarJiesuan(String shopinfo, DefaultAsyncCallback handler) {
        // The cart description string goes up unchanged under cart.
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("code", MyApplication.code);
        params.put("cart", shopinfo);
        System.out.println("----------购物车清单结算par："+params);
        client.post("http://www.shop-api.example/?/app/cart/pay", params, handler);
    }

    /**
     * 结算账单支付提交
     *
     * @param handler
     */
    public void loadOrderSubmit(String shopinfo, String hongbaoID,
                                String payID, String moneyID, DefaultAsyncCallback handler) {
        // Carries the same cart value as LoadCarJiesuan, plus hid, pid and mid taken from the
        // three id arguments.
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("code", MyApplication.code);
        params.put("cart", shopinfo);
        params.put("hid", hongbaoID);
        params.put("pid", payID);
        params.put("mid", moneyID);
        System.out.println("----------结算支付提交par："+params);
        client.post("http://www.shop-api.example/?/app/cart/paysubmit", params, handler);
    }

    /**
     * 结算账单支付提交回调
     *
     * @param handler
     */
    public void loadCallBack(String ordernumber, int status,
                             String shopid, String hongbaoID, String payID,
                             String moneyID, DefaultAsyncCallback handler) {
        // Besides the session pair, only ordernumber and shopid (under id) go into the body.
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("code", MyApplication.code);
        params.put("ordernumber", ordernumber);
        params.put("id", shopid);
        System.out.println("----------订单提交回调par："+params);
        client.post("http://www.shop-api.example/?/app/cart/qiantai", params, handler);
    }

    /**
     * 充值支付列表
     *
     * @param handler
     */
    public void loadRechargePayList(DefaultAsyncCallback handler) {
        // Session pair only, posted to userrecharge.
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("code", MyApplication.code);
        System.out.println("-----------充值支付列表par ："+params);
        client.post("http://www.shop-api.example/?/app/home/userrecharge", params, handler);
    }

    /**
     * 充值支付列表提示
     *
     * @param handler
     */
    public void loadRechargePayListTishi(DefaultAsyncCallbackShare handler) {
        // Posts an empty RequestParams, so the printed set is empty. The reply goes to a
        // Share-typed handler.
        RequestParams params = new RequestParams();
        System.out.println("-----------充值支付列表par ："+params);
        client.post("http://www.shop-api.example/?/app/mobile/recharge", params, handler);
    }

    /**
     * 充值提交
     *
     * @param money
     * @param zhifu
     * @param handler
     */
    public void loadRechargeSubmit(String money, String zhifu,
                                   DefaultAsyncCallback handler) {
        // money and zhifu are forwarded as strings.
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("code", MyApplication.code);
        params.put("money", money);
        params.put("zhifu", zhifu);
        System.out.println("----------充值提交par："+params);
        client.post("http://www.shop-api.example/?/app/home/addmoney", params, handler);
    }

    /**
     * 充值提交回调
     *
     * @param ordernumber
     * @param status
     * @param handler
     */
    public void loadRechargeCallBack(String ordernumber, int status,
                                     DefaultAsyncCallback handler) {
        // The int status is converted, so 1 is sent as "1". The order number goes under order, not
        // under ordernumber as in loadCallBack.
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("code", MyApplication.code);
        params.put("order", ordernumber);
        params.put("status", String.valueOf(status));
        System.out.println("----------充值提交回调par："+params);
        client.post("http://www.shop-api.example/?/app/home/appcalback", params, handler);
    }

    /**
     * 获取积分兑换比例
     *
     * @param handler
     */
    public void LoadScoreValue(DefaultAsyncCallback handler) {
        // Parameterless post.
        client.post("http://www.shop-api.example/?/app/home/duihuan", handler);
    }

    /**
     * 获取我的收益
     */
    public void loadMyIncome(DefaultAsyncCallback handler) {
        // Session pair only, posted to shareList.
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("code", MyApplication.code);
        client.post("http://www.shop-api.example/?/app/home/shareList", params, handler);
    }

    /**
     * 第三方登录
     *
     * @param uid
     * @param loginType
     * @param handler
     */
    public void ThirdLogin(String openid, String uid, String nickname,
                           String profileImage, int loginType, DefaultAsyncCallback handler) {
        // Reads no MyApplication fields; all five values come from the caller. The int loginType
        // is sent as its decimal string.
        RequestParams params = new RequestParams();
        params.put("openid", openid);
        params.put("uid", uid);
        params.put("nickname", nickname);
        params.put("profileImage", profileImage);
        params.put("loginType", String.valueOf(loginType));
        System.out.println("---------第三方登录par："+params);
        client.post("http://www.shop-api.example/?/app/user/callback", params, handler);
    }

    /**
     * 签到详情请求
     *
     * @param handler
     */
    public void LoadSignOnInfo(DefaultAsyncCallback handler) {
        // Session pair only.
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("code", MyApplication.code);
        client.post("http://www.shop-api.example/?/app/home/dj_qiandao", params, handler);
    }

    /**
     * 签到提示请求
     *
     * @param handler
     */
    public void LoadSignOnVlaue(DefaultAsyncCallbackShare handler) {
        // Sends a fixed type "1" and no session fields, to a Share-typed handler.
        RequestParams params = new RequestParams();
        params.put("type", "1");
        client.post("http://www.shop-api.example/?/app/home/tishi", params, handler);
    }

    /**
     * 签到
     *
     * @param handler
     */
    public void LoadSignOn(String type, DefaultAsyncCallback handler) {
        // The type here is the caller's, unlike the fixed "1" in LoadSignOnVlaue.
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("code", MyApplication.code);
        params.put("type", type);
        System.out.println("每日签到par：" + params);
        client.post("http://www.shop-api.example/?/app/home/qiandao", params, handler);
    }

    /**
     * 新人礼包
     *
     * @param handler
     */
    public void loadNewBag(DefaultAsyncCallback handler) {
        // Session pair only.
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("code", MyApplication.code);
        client.post("http://www.shop-api.example/?/app/home/new_bag", params, handler);
    }

    /**分享成功后调用接口
     * 
     * @param status 分享成功 status 1.
     * @param handler
     */
    public void loadShareSuccess(String status, DefaultAsyncCallback handler) {
        // Sends yhid and the caller's status, without code.
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("status", status);
        System.out.println("分享是否成功par：" + params);
        client.post("http://www.shop-api.example/?/app/home/addTuiGuang", params, handler);
    }

    /**
     * 团队推广列表
     *
     * @param handler
     */
    public void loadRecruit(DefaultAsyncCallback handler) {
        // loadRecruit, loadRecruitRuleMessage, loadRecruitRule and loadRecruitRanking build the
        // same session-only body and differ only in endpoint.
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("code", MyApplication.code);
        client.post("http://www.shop-api.example/?/app/mobile/zhaomu", params, handler);
    }

    /**
     * 团队推广规则详情
     *
     * @param handler
     */
    public void loadRecruitRuleMessage(DefaultAsyncCallback handler) {
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("code", MyApplication.code);
        client.post("http://www.shop-api.example/?/app/mobile/td_article", params, handler);
    }

    /**
     * 团队推广规则
     *
     * @param handler
     */
    public void loadRecruitRule(DefaultAsyncCallback handler) {
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("code", MyApplication.code);
        client.post("http://www.shop-api.example/?/app/mobile/zhaorule", params, handler);
    }

    /**
     * 团队推广记录
     *
     * @param handler
     */
    public void loadRecruitRecord(int p, DefaultAsyncCallback handler) {
        // The paged member of that group: it adds p as a string.
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("code", MyApplication.code);
        params.put("p", String.valueOf(p));
        client.post("http://www.shop-api.example/?/app/mobile/tdrecord", params, handler);
    }

    /**
     * 团队推广排行榜
     *
     * @param handler
     */
    public void loadRecruitRanking(DefaultAsyncCallback handler) {
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("code", MyApplication.code);
        client.post("http://www.shop-api.example/?/app/mobile/tdlist", params, handler);
    }

    /**
     * 领取红包
     *
     * @param handler
     */
    public void loadGetHongbao(DefaultAsyncCallback handler) {
        // Session pair only.
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("code", MyApplication.code);
        client.post("http://www.shop-api.example/?/app/home/get_hongbao", params, handler);
    }

    /**
     * 设置列表下载
     *
     * @param handler
     */
    public void loadSetInfo(DefaultAsyncCallback handler) {
        client.post("http://www.shop-api.example/?/app/home/setup", handler);
    }

    /**
     * 意见反馈
     *
     * @param type
     * @param mobile
     * @param content
     * @param handler
     */
    public void loadFeedBack(String type, String mobile, String content,
                             DefaultAsyncCallback handler) {
        // Sends no session fields; type, mobile and content come from the caller.
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("mobile", mobile);
        params.put("content", content);
        System.out.println("---------意见反馈par："+params);
        client.post("http://www.shop-api.example/?/app/home/feedback", params,
                handler);
    }

    /**
     * 服务约定
     *
     * @param handler
     */
    public void loadServiceContract(DefaultAsyncCallback handler) {
        client.post("http://www.shop-api.example/?/app/home/service",
                handler);
    }

	/*==================================我的心愿===================================*/

    /**
     * 心愿清单
     *
     * @param handler
     */
    public void loadWishList(int p, DefaultAsyncCallback handler) {
        // Session pair plus the page converted from int.
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("code",  MyApplication.code);
        params.put("p", String.valueOf(p));
        System.out.println("---------心愿清单par："+params);
        client.post("http://www.shop-api.example/?/app/home/wish", params,
                handler);
    }

    /**
     * 添加心愿
     *
     * @param handler
     */
    public void loadAddWish(String title, String content, DefaultAsyncCallback handler) {
        // Session pair plus the caller's title and content.
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("code",  MyApplication.code);
        params.put("title", title);
        params.put("content", content);
        System.out.println("---------添加心愿par："+params);
        client.post("http://www.shop-api.example/?/app/home/addwish", params,
                handler);
    }

	/*===========================================================================*/

    /**
     * 计算详情提示信息
     * @param handler
     */
    public void loadComputeDetailTishi(DefaultAsyncCallbackShare handler) {
        // Posts an empty RequestParams to a Share-typed handler.
        RequestParams params = new RequestParams();
        System.out.println("-----------计算详情提示par ："+params);
        client.post("http://www.shop-api.example/?/app/mobile/tishi", params,
                handler);
    }

    /**
     * 商品详情分享
     * @param handler
     */
    public void loadShare(String sid, DefaultAsyncCallback handler) {
        // Sends yhid and sid without code.
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("sid", sid);
        System.out.println("---------商品详情分享par："+params);
        client.post("http://www.shop-api.example/?/app/home/detaile_share", params, handler);
    }

    /**
     * 商品收货信息
     *
     * @param dizhiID   收货地址 id
     * @param type      1.商品收货信息
     * @param game_name 游戏帐号
     * @param qq        qq
     */
    public void LoadBeanShouHuoInfo(String dizhiID, String sheng, String shi, String xian, String shouhuoren, String mobile,
                                    String jiedao, String moren, String type, String status, String qq, String game_name, String game_number,
                                    String game_zone, String game_nickname, String remark, DefaultAsyncCallback handler) {
        // All sixteen strings are forwarded without checks, along with the session pair. This
        // shares the modification endpoint with both SaveAddress overloads but adds the qq and
        // game fields.
        RequestParams params = new RequestParams();
        params.put("code", MyApplication.code);
        params.put("yhid", MyApplication.uid);
        params.put("id", dizhiID);
        params.put("sheng", sheng);
        params.put("shi", shi);
        params.put("xian", xian);
        params.put("shouhuoren", shouhuoren);
        params.put("mobile", mobile);
        params.put("jiedao", jiedao);
        params.put("moren", moren);
        params.put("type", type);
        params.put("status", status);
        params.put("qq", qq);
        params.put("game_name", game_name);
        params.put("game_number", game_number);
        params.put("game_zone", game_zone);
        params.put("game_nickname", game_nickname);
        params.put("remark", remark);
        System.out.println("商品收货信息par：" + params);
        client.post("http://www.shop-api.example/?/app/home/modification", params, handler);
    }

    /**
     * Sends a fixed type "1" and the caller's ver, with no session fields.
     */
    public void LoadKey(String ver, DefaultAsyncCallback handler) {
        RequestParams params = new RequestParams();
        params.put("type", "1");
        params.put("ver", ver);
        System.out.println("---------推送等par："+params);
        client.post("http://www.shop-api.example/?/app/mobile/prompt", params, handler);
    }

    /**
     *
     * @param type 0.房间2，1 房间1，2 系统房间，3 默认房间
     * @param p
     * @param handler
     */
    public void LoadMyHome(String type, String p, DefaultAsyncCallback handler) {//type 1，2 系统房间，0.房间2，1 房间1
        // type and p are forwarded as the caller's strings, with no conversion.
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("code", MyApplication.code);
        params.put("type", type);
        params.put("p", p);
        System.out.println("---------我的房间par："+params);
        client.post("http://www.shop-api.example/?/app/home/my_room", params, handler);
    }

    /**
     * Session pair only, posted to the room history endpoint.
     */
    public void LoadRoomHistory(DefaultAsyncCallback handler) {
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("code", MyApplication.code);
        System.out.println("---------房间历史记录par："+params);
        client.post("http://www.shop-api.example/?/app/mobile/room", params, handler);
    }

    /**
     * Posts an empty RequestParams.
     */
    public void LoadRoomRule(DefaultAsyncCallback handler) {
        RequestParams params = new RequestParams();
        System.out.println("---------房间规则par："+params);
        client.post("http://www.shop-api.example/?/app/home/room_rule", params, handler);
    }

    /**
     * Same empty-body shape as LoadRoomRule, against room_pact.
     */
    public void LoadRoomPact1(DefaultAsyncCallback handler) {
        RequestParams params = new RequestParams();
        System.out.println("---------房间协议par："+params);
        client.post("http://www.shop-api.example/?/app/home/room_pact", params, handler);
    }

    /**
     * The command argument is sent under pass, together with the title and the session pair.
     */
    public void LoadRoomCreate(String command, String title, DefaultAsyncCallback handler) {//command 口令，title房间名
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("code", MyApplication.code);
        params.put("pass", command);
        params.put("title", title);
        client.post("http://www.shop-api.example/?/app/home/found_room", params, handler);
    }

    /**
     * Session pair plus page, with p already a string.
     */
    public void LoadCanAddRoomBean(String p, DefaultAsyncCallback handler) {
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("code", MyApplication.code);
        params.put("p", p);
        System.out.println("---------可添加房间商品列表par："+params);
        client.post("http://www.shop-api.example/?/app/home/roomshop", params, handler);
    }

    /**
     * The shopids string is forwarded unchanged under the singular key shopid.
     */
    public void LoadDeleteRoomBean(String shopids, DefaultAsyncCallback handler) {
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("code", MyApplication.code);
        params.put("shopid", shopids);
        System.out.println("---------删除房间商品par："+params);
        client.post("http://www.shop-api.example/?/app/home/delete_roomshop", params, handler);
    }

    /**
     * hosenumber goes under number and Pass under pass. All other fields are forwarded as given,
     * alongside the session pair.
     */
    public void LoadGoingRoomBean(String hosenumber, String type, String p, String Pass, DefaultAsyncCallback handler) {//type 1.房间商品列表，2.进入房间
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("p", p);
        params.put("number", hosenumber);
        params.put("type", type);
        params.put("pass", Pass);
        params.put("code", MyApplication.code);
        client.post("http://www.shop-api.example/?/app/mobile/in_room", params, handler);
    }

    /**
     * Mirrors LoadDeleteRoomBean, but posts to add_roomshop.
     */
    public void LoadAddRoomBean(String shopid, DefaultAsyncCallback handler) {
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("code", MyApplication.code);
        params.put("shopid", shopid);
        System.out.println("---------添加商品进房间par："+params);
        client.post("http://www.shop-api.example/?/app/home/add_roomshop", params, handler);
    }

    /**
     * The signed-in user is sent under the key uid rather than yhid, and shopid goes under id.
     */
    public void LoadMoreNumberForBeanDetail(String shopid, DefaultAsyncCallback handler) {
        RequestParams params = new RequestParams();
        params.put("uid", MyApplication.uid);
        params.put("id", shopid);
        System.out.println("---------商品详情加载更多中奖号码par："+params);
        client.post("http://www.shop-api.example/?/app/mobile/my_code", params, handler);
    }

    /**
     * LoadSheng, LoadShi and LoadXian all post to the same sheng endpoint. They differ only in how
     * many ids they send: none, shengid, or shengid and shiid.
     */
    public void LoadSheng(DefaultAsyncCallback handler) {
        client.post("http://www.shop-api.example/?/app/home/sheng", handler);
    }

    public void LoadShi(String shengId, DefaultAsyncCallback handler) {
        // Adds shengid only.
        RequestParams params = new RequestParams();
        params.put("shengid", shengId);
        System.out.println("---------市idpar："+params);
        client.post("http://www.shop-api.example/?/app/home/sheng", params, handler);
    }

    public void LoadXian(String shengId, String shiId, DefaultAsyncCallback handler) {
        // Adds both shengid and shiid.
        RequestParams params = new RequestParams();
        params.put("shengid", shengId);
        params.put("shiid", shiId);
        System.out.println("---------县idpar："+params);
        client.post("http://www.shop-api.example/?/app/home/sheng", params, handler);
    }

    //参数 command 口令，newCommand 新口令，newReCommand 重复新口令，Number 房间id(地址房间号)，title 房間名稱
    public void loadUpdata(String command, String newCommand, String newReCommand, String Number, String title,
                           DefaultAsyncCallback handler) {
        // Both new values are sent as pass and pass1 without being compared here. The room goes
        // under number.
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("code", MyApplication.code);
        params.put("pass", newCommand);
        params.put("pass1", newReCommand);
        params.put("number", Number);
        params.put("title", title);
        client.post("http://www.shop-api.example/?/app/home/edit_pass", params, handler);
    }

    public void loadForgetUpdata(String phonenumber, String securitycode, String newCommand, String houseNum,
                                 DefaultAsyncCallback handler) {
        // The phone number and code travel under phonenumber and securitycode, not mobile and yzm
        // as in the account calls.
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("code", MyApplication.code);
        params.put("phonenumber", phonenumber);
        params.put("securitycode", securitycode);
        params.put("pass", newCommand);
        params.put("number", houseNum);
        client.post("http://www.shop-api.example/?/app/home/forget_pass", params, handler);
    }

    public void loadRoomPas(String housenum, DefaultAsyncCallback handler) {
        // The endpoint comes from the AppInterface.loadRoomPas constant rather than an inline
        // string. The user goes under logonuid.
        RequestParams params = new RequestParams();
        params.put("logonuid", MyApplication.uid);
        params.put("number", housenum);
        System.out.println("-------房间是否有口令par："+params);
        client.post(AppInterface.loadRoomPas, params, handler);
    }

    public void clearRoom(DefaultAsyncCallback handler) {
        // Session pair only, posted to clean_history.
        RequestParams params = new RequestParams();
        params.put("yhid", MyApplication.uid);
        params.put("code", MyApplication.code);
        System.out.println("-------清空房间历史记录par："+params);
        client.post("http://www.shop-api.example/?/app/home/clean_history", params, handler);
    }

    public void loadUserData(String housenum, DefaultAsyncCallback handler) {
        // Sends code together with the room number, but no yhid.
        RequestParams params = new RequestParams();
        params.put("number", housenum);
        params.put("code", MyApplication.code);
        client.post("http://www.shop-api.example/?/app/mobile/roomhost_info", params, handler);
    }

    /**
     * 中奖提示
     *
     * @param handler
     */
    public void LoadWinningTishi(DefaultAsyncCallback handler) {
        RequestParams params = new RequestParams();
        // Session pair only, posted to zjdhy.
        params.put("code", MyApplication.code);
        params.put("yhid", MyApplication.uid);
        System.out.println("---------中奖提示："+params);
        client.post("http://www.shop-api.example/?/app/home/zjdhy", params, handler);
    }
}

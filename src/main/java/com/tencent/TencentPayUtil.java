/*
 * Builds the parameter set a mobile app needs to start a WeChat Pay payment. genPayParameters
 * converts the yuan price to an integer amount, places a unified order through WeixinUtils, then
 * signs the app-side fields and returns them in a key-sorted map with retcode and retmsg.
 * queryPayResult passes an order number straight to WeixinUtils's order query.
 */
package com.tencent;

import com.piranha.common.exception.BizException;
import com.tencent.baichang.utils.WeixinUtils;
import com.tencent.tencent.common.RandomStringGenerator;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 腾讯支付工具类
 */
public class TencentPayUtil {

	public static Map queryPayResult(String out_trade_no) throws Exception{
		return WeixinUtils.payOrderquery(out_trade_no);
	}
	
	/**
	 * 构件腾讯支付传递的参数.
	 *
	 * @param out_trade_no 商户的订单号，要求保证在同一商户号下唯一
	 * @param order_price 订单金额（单位元）
	 * @param product_name 商品名称
	 * @return Map. 返回App端调用腾讯支付的参数.
	 */
	public static Map genPayParameters(String out_trade_no,String order_price,String product_name,String ip,String callbackUrl) throws Exception {
		try{
			//从订单中获取商户的订单号，金额信息以及商品名称等	
			Double price=new Double(order_price);
			// Yuan are converted to cents for the order API. "12.34" gives 1234.0 and rounds to
			// 1234, and rounding absorbs float error such as 0.29*100 = 28.999….
			int total_price=(int) Math.round(price*10*10);
			//调用腾讯服务端微信统一下单接口：微信初始化
			Map<String, String> map = WeixinUtils.payUnifiedorder(product_name,total_price,ip,out_trade_no,callbackUrl);
			// A TreeMap returns the keys in alphabetical order. retcode "-1" with a retmsg marks
			// failure, and "0" marks success.
			TreeMap<String,String> outParams = new TreeMap<String, String>();
			//当网络出异常的时候，返回结果为null
			if (map == null) {
				outParams.put("retcode", "-1");
				outParams.put("retmsg", "微信支付服务请求错误");
			}else if("FAIL".equals(map.get("return_code"))){
				outParams.put("retcode", "-1");
				outParams.put("retmsg", map.get("return_msg"));
			}else{//当网络请求接口成功以后，移动端签名编码的顺序一定要和服务端加密的一致
				String app_id = map.get("appid");
				String prepayid = map.get("prepay_id");
				String noceStr = RandomStringGenerator.getRandomStringByLength(32);
				// The timestamp is in whole seconds since the epoch, not milliseconds.
				String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
				
				// The six fields are listed in alphabetical key order and signed in list order.
				// The partnerid and package values returned below must match the signed ones
				// exactly.
				List<NameValuePair> signParams = new LinkedList<NameValuePair>();
				signParams.add(new BasicNameValuePair("appid", app_id));
				signParams.add(new BasicNameValuePair("noncestr",noceStr));
				signParams.add(new BasicNameValuePair("package", "Sign=WXPay"));
				signParams.add(new BasicNameValuePair("partnerid","YOUR_PARTNER_ID"));
				signParams.add(new BasicNameValuePair("prepayid", prepayid));
				signParams.add(new BasicNameValuePair("timestamp", timeStamp));
				
				String sign = WeixinUtils.genAppSign(signParams);
				
				outParams.put("retcode", "0");
				outParams.put("retmsg", "OK");
				outParams.put("appid", app_id);
				outParams.put("noncestr",noceStr);
				outParams.put("partnerid","YOUR_PARTNER_ID");
				outParams.put("package", "Sign=WXPay");
				outParams.put("prepayid", prepayid);
				outParams.put("out_trade_no", out_trade_no);
				outParams.put("timestamp", timeStamp);
				outParams.put("sign", sign);
			}				
			return outParams;
		}catch( Exception e ){
			e.printStackTrace();
			throw new BizException("构建微信支付参数出错!");
		}
	}
}

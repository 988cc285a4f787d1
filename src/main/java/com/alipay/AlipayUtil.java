/*
 * Builds the signed order string that a mobile client passes to Alipay's mobile.securitypay.pay
 * service. It also forwards incoming notification parameters to AlipayNotify for checking.
 * getPayInfo assembles quoted key=value pairs from the order fields and AlipayConfig, then signs
 * that exact text with the merchant private key. It URL-encodes the signature and appends it
 * together with the sign type.
 */
package com.alipay;

import com.alipay.config.AlipayConfig;
import com.alipay.sign.RSA;
import com.alipay.util.AlipayNotify;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class AlipayUtil {
	public static boolean verify(Map<String, String> params) {
		return AlipayNotify.verify(params);
	}

	/**
	 * 生成带签名的支付信息
	 */
	public static String getPayInfo(String out_trade_no, String subject, String body, String price, String recallUrl) {
		// The signature covers only this string, so the sign and sign_type pairs are added after
		// signing and stay outside the signed text.
		String info = getOrderInfo(out_trade_no, subject, body, price, recallUrl);
		String sign = sign(info);
		try {
			// URL-encoding escapes any reserved characters in the signature so it can sit inside
			// the quoted, &-joined string.
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		info += "&sign=\"" + sign + "\"&" + getSignType();
		return info;
	}

	/**
	 * Each value is wrapped in double quotes, and the pairs are joined with '&' in this fixed
	 * order. Inputs are concatenated as given, so a null argument becomes the text null.
	 */
	private static String getOrderInfo(String out_trade_no, String subject, String body, String price, String recallUrl) {

		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + AlipayConfig.partner + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + AlipayConfig.partner + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + out_trade_no + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + recallUrl + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间：30分钟
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";

		return orderInfo;
	}

	private static String sign(String content) {
		// Signs with the merchant private key and the charset from AlipayConfig, so the bytes
		// signed match the utf-8 declared in _input_charset.
		return RSA.sign(content, AlipayConfig.private_key, AlipayConfig.input_charset);
	}

	private static String getSignType() {
		return "sign_type=\"" + "RSA" + "\"";
	}

	public static void main(String[] args) {
	}

}

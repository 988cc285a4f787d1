/*
 * Holds the Alipay merchant settings as mutable public static fields that AlipayUtil and the
 * signing code read directly: partner ID, merchant private key, Alipay public key, log path,
 * charset and sign type.
 */
package com.alipay.config;

public class AlipayConfig {
	// 合作身份者ID
	public static String partner = "YOUR_PARTNER_ID";
	// 商户的私钥
	public static String private_key = "YOUR_PRIVATE_KEY";
	// 支付宝的公钥
	public static String ali_public_key = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
	// 调试日志的路径
	public static String log_path ="D:\\";
	// 字符编码格式
	public static String input_charset = "utf-8";

	// 签名方式
	public static String sign_type = "RSA";
	
	
}

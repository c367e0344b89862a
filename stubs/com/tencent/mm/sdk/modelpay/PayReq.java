// Stand-in for the WeChat SDK's PayReq: the payment request fields WeixinPayHelper fills.
package com.tencent.mm.sdk.modelpay;

public class PayReq {
	public String appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign, extData;
}

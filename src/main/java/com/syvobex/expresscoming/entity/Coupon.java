/*
 * Read-only coupon record with no setters. type and isUsed are codes held as strings, so compare
 * them with equals against "0", "1" or "2" rather than as numbers. All amounts and dates are boxed
 * or objects and stay null when absent.
 */
package com.syvobex.expresscoming.entity;

import java.util.Date;

/** A coupon from the server (Gson). */
public class Coupon {
	private String sid;//优惠券编码
	private String couponInCourierSid;//领取记录编码, 使用时提交
	private String productSid;//充值类优惠券对应的产品
	private String type;//0 抵扣, 1 充值赠送, 2 赠送
	private String isUsed;//1 已使用
	private String name;
	private String description;
	private Double discount;
	private Double recharge;
	private Double donateCash;
	private Double donateSms;
	private Double donateCall;
	private Date beginDate;
	private Date endDate;

	public String getSid() {
		return sid;
	}
	public String getCouponInCourierSid() {
		return couponInCourierSid;
	}
	public String getProductSid() {
		return productSid;
	}
	public String getType() {
		return type;
	}
	public String getIsUsed() {
		return isUsed;
	}
	public String getName() {
		return name;
	}
	public String getDescription() {
		return description;
	}
	public Double getDiscount() {
		return discount;
	}
	public Double getRecharge() {
		return recharge;
	}
	public Double getDonateCash() {
		return donateCash;
	}
	public Double getDonateSms() {
		return donateSms;
	}
	public Double getDonateCall() {
		return donateCall;
	}
	public Date getBeginDate() {
		return beginDate;
	}
	public Date getEndDate() {
		return endDate;
	}
}

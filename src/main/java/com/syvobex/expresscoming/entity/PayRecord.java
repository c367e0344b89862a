/*
 * Read-only record. insertDate is a boxed epoch-millisecond value, not a Date, and stays null when
 * absent.
 */
package com.syvobex.expresscoming.entity;

/** One recharge, from the server (Gson). */
public class PayRecord {
	private Double pay;//支付金额
	private Double truePay;//到账金额
	private Long insertDate;//epoch 毫秒

	public Double getPay() {
		return pay;
	}
	public Double getTruePay() {
		return truePay;
	}
	public Long getInsertDate() {
		return insertDate;
	}
}

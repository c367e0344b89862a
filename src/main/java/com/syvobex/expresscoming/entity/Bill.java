/*
 * Read-only per-day record. Every number is boxed, so a field missing from the data stays null and
 * must be checked before unboxing.
 */
package com.syvobex.expresscoming.entity;

import java.util.Date;

/** One day of the courier's consumption, from the server (Gson). */
public class Bill {
	private Date billDate;
	private Integer smsCount;
	private Integer ivrCount;
	private Double cost;//消费金额(元)
	private Integer points;//消费点数

	public Date getBillDate() {
		return billDate;
	}
	public Integer getSmsCount() {
		return smsCount;
	}
	public Integer getIvrCount() {
		return ivrCount;
	}
	public Double getCost() {
		return cost;
	}
	public Integer getPoints() {
		return points;
	}
}

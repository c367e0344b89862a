/*
 * Recharge product row keyed by id. money and sendMoney are boxed, so a missing amount is null,
 * not 0.
 */
package com.syvobex.expresscoming.entity;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/** A recharge product from the login reply's "productList", kept in the Product table. */
@Table(name="Product")
public class Product {
	/**
	 * The primary key column is named id, the same as the field.
	 */
	@Id(column="id")
	private String id;
	private Double money;//充值金额(元)
	private Double sendMoney;//赠送金额

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public Double getMoney() {
		return money;
	}
	public void setMoney(Double money) {
		this.money = money;
	}
	public Double getSendMoney() {
		return sendMoney;
	}
	public void setSendMoney(Double sendMoney) {
		this.sendMoney = sendMoney;
	}
}

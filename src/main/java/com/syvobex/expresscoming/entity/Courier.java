/*
 * Holds the logged-in courier's profile and balances, both as a Gson target and as an afinal row
 * keyed by sid. Only the four balances have setters, so they are the part meant to change after
 * loading, while the profile fields stay as read. The public fields and their getters return the
 * same values.
 */
package com.syvobex.expresscoming.entity;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * The logged-in courier: Gson fills it from the server's "user" object and afinal keeps it in the
 * Courier table. Callers read sid, mphone and the balances as fields; the balances are boxed
 * because the server may leave them out.
 */
@Table(name="Courier")
public class Courier {
	/**
	 * sid is the primary key column of the Courier table.
	 */
	@Id(column="sid")
	public String sid;
	public String mphone;//手机号(登录账号)
	private String uname;//姓名
	private String company;//快递公司
	private String viplevelid;//会员等级
	/**
	 * This is an int, not boxed, so a value missing from the server reads as 0, the code for not
	 * bound.
	 */
	private int bindtype;//0 未绑定身份
	public Double balance;//余额
	public Double balanceCash;//赠送点数
	public Integer balanceCall;//剩余呼叫数
	public Integer balanceSms;//剩余短信数

	public String getSid() {
		return sid;
	}
	public String getMphone() {
		return mphone;
	}
	public String getUname() {
		return uname;
	}
	public String getCompany() {
		return company;
	}
	public String getViplevelid() {
		return viplevelid;
	}
	public int getBindtype() {
		return bindtype;
	}
	public Double getBalance() {
		return balance;
	}
	public void setBalance(Double balance) {
		this.balance = balance;
	}
	public Double getBalanceCash() {
		return balanceCash;
	}
	public void setBalanceCash(Double balanceCash) {
		this.balanceCash = balanceCash;
	}
	public Integer getBalanceCall() {
		return balanceCall;
	}
	public void setBalanceCall(Integer balanceCall) {
		this.balanceCall = balanceCall;
	}
	public Integer getBalanceSms() {
		return balanceSms;
	}
	public void setBalanceSms(Integer balanceSms) {
		this.balanceSms = balanceSms;
	}
}

/*
 * Maps one text message to a row of the TMessage table through afinal annotations; callers set
 * name, type and insertDate before saving.
 */
package com.syvobex.expresscoming.entity;

import java.util.Date;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/** A received or sent SMS text, kept in the TMessage table. */
@Table(name="TMessage")
public class TMessage {
	@Id(column="id")
	private int id;//自增
	private String name;
	/**
	 * Held as a String, so compare it with "1" and "0" as text, not as numbers.
	 */
	private String type;//1 收到(TYPE_GET), 0 发出
	private Date insertDate;

	public int getId() {
		// No setter exists for id; this getter is its only accessor.
		return id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setInsertDate(Date insertDate) {
		this.insertDate = insertDate;
	}
}

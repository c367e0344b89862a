/*
 * Maps one send-time string and its insert time to a row of the TTime table through afinal
 * annotations; id has only a getter, and callers fill name and insertDate.
 */
package com.syvobex.expresscoming.entity;

import java.util.Date;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/** A send time the courier used, kept in the TTime table. */
@Table(name="TTime")
public class TTime {
	@Id(column="id")
	private int id;//自增
	private String name;
	private Date insertDate;

	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setInsertDate(Date insertDate) {
		this.insertDate = insertDate;
	}
}

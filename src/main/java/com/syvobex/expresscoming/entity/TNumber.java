/*
 * Maps one number-prefix string and its insert time to a row of the TNumber table through afinal
 * annotations; id has only a getter, and the other fields have only setters.
 */
package com.syvobex.expresscoming.entity;

import java.util.Date;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/** A number prefix the courier used, kept in the TNumber table. */
@Table(name="TNumber")
public class TNumber {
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

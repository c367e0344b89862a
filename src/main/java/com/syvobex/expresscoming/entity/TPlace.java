/*
 * Maps one place name, its list type and its insert time to a row of the TPlace table; id can only
 * be read, and type can be set but never read back.
 */
package com.syvobex.expresscoming.entity;

import java.util.Date;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/** A place the courier used, kept in the TPlace table. */
@Table(name="TPlace")
public class TPlace {
	@Id(column="id")
	private int id;//自增
	private String name;
	private int type;//1 单地点列表, 0 "地点|寄存点"列表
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
	public void setType(int type) {
		this.type = type;
	}
	public void setInsertDate(Date insertDate) {
		this.insertDate = insertDate;
	}
}

/*
 * Small keyed row with setters for sid and flag. lastMessage has neither getter nor setter, so
 * only the table and the queries touch it.
 */
package com.syvobex.expresscoming.entity;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * The daily running mark of a numbered SMS, keyed by the LogPhoneNum sid it belongs to; the history
 * queries join it on sid and read flag and lastMessage as lastLogSid and isRecalled.
 */
@Table(name="LogPhoneNumFlag")
public class LogPhoneNumFlag {
	/**
	 * The primary key is the owning LogPhoneNum's sid, so each record has at most one flag row.
	 */
	@Id(column="sid")
	private String sid;
	private String flag;//编号, 如 A3
	private String lastMessage;

	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
}

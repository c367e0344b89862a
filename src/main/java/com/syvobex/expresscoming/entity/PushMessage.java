/*
 * Stored push message keyed by the String id the receiver assigns. open is a primitive boolean, so
 * a new message starts unread (false) until setOpen(true). date is null until set.
 */
package com.syvobex.expresscoming.entity;

import java.util.Date;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/** A custom push message, kept in the PushMessage table; the receiver sets the String id. */
@Table(name="PushMessage")
public class PushMessage {
	@Id(column="id")
	private String id;
	private String title;
	private String description;
	private String url;
	private boolean open;//已阅读
	private Date date;//收到时间

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public boolean isOpen() {
		return open;
	}
	/**
	 * Marks the message read or unread. Nothing here changes it on its own.
	 */
	public void setOpen(boolean open) {
		this.open = open;
	}
	public Date getDate() {
		return date;
	}
	/**
	 * Stores the given Date itself, not a copy.
	 */
	public void setDate(Date date) {
		this.date = date;
	}
}

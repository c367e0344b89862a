/*
 * A mutable record of one call or SMS, with a plain getter and setter per field and no logic apart
 * from clone. Only redialNum has a default, 0, because it is an int. Every other field, including
 * the boxed senttype and callDuration, is null until set. Codes such as senttype, markId and
 * status are stored exactly as given; nothing here checks them.
 */
package com.syvobex.expresscoming.entity;

import java.util.Date;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * One call or SMS to a phone number: kept in the LogPhoneNum table (the history screens read it by
 * raw SQL, so fields and columns share names), filled by Gson from the server and posted back
 * field by field. The caller sets the String sid.
 */
@Table(name="LogPhoneNum")
public class LogPhoneNum implements Cloneable {
	/**
	 * sid is the primary key column. When one record covers several messages it holds their sids
	 * joined by commas.
	 */
	@Id(column="sid")
	private String sid;//记录编码, 多条合发时为逗号分隔
	private String userId;
	private String uphone;//快递员手机号
	private String uname;
	private String phoneNum;
	private String latitude;
	private String longitude;
	/**
	 * Boxed, so an unset type is null rather than 0, which would mean a call.
	 */
	private Integer senttype;//0 电话, 1 短信
	private String contentTemplateId;//模板编码,参数值...
	private String diyContent;//发送的内容
	/**
	 * The Date object is held by reference. See clone and getInsertDate.
	 */
	private Date insertDate;
	private String groupId;
	private String groupName;
	private String markId;//标记, "0" 文字标记, "-1" 已送达
	private String diyMarkText;
	private String batchTime;//批次时间(秒+000)
	/**
	 * Status is a string code, so compare it with equals, for example "-3".equals(status).
	 */
	private String status;//-3 等待发送, -1 发送中, -2 异常, 3 成功 ...
	// written by the server only; the history SQL selects them
	private String callId;
	/**
	 * These stay null on a record built locally until the server fills them in.
	 */
	private String startTime;
	private String endTime;
	private Integer callDuration;
	private Double beforeBalance;
	private Double nowDeduct;
	private Double nowBalance;
	private String isIvrSms;
	private String ivrSmsType;
	private String ivrSmsContent;
	private String ivrSmsTemplateId;
	private String ivrSmsStatus;
	/**
	 * An int, so a missing value reads as 0 redials, not null.
	 */
	private int redialNum;//重拨次数
	private String depositSmsTemplateId;
	private String depositSmsStatus;
	private String lastLogSid;//编号; 查询时取 LogPhoneNumFlag.flag
	private String isRecalled;//查询时取 LogPhoneNumFlag.lastMessage

	/**
	 * A shallow copy made with Object.clone. The String and boxed fields cannot change, so copies
	 * are independent except for insertDate, whose Date object both copies share.
	 */
	@Override
	public LogPhoneNum clone() {
		try {
			return (LogPhoneNum) super.clone();
		} catch (CloneNotSupportedException e) {
			// Unreachable because the class implements Cloneable. Wrapping the exception keeps
			// clone free of a checked exception for callers.
			throw new AssertionError(e);
		}
	}

	/**
	 * These accessors neither copy nor check their values. Gson also writes the fields directly,
	 * without calling the setters.
	 */
	public String getSid() {
		return sid;
	}
	/**
	 * For a combined send, pass the comma-joined sids.
	 */
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUphone() {
		return uphone;
	}
	public void setUphone(String uphone) {
		this.uphone = uphone;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public String getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	/**
	 * May return null; unboxing it without a check throws.
	 */
	public Integer getSenttype() {
		return senttype;
	}
	public void setSenttype(Integer senttype) {
		this.senttype = senttype;
	}
	public String getContentTemplateId() {
		return contentTemplateId;
	}
	public void setContentTemplateId(String contentTemplateId) {
		this.contentTemplateId = contentTemplateId;
	}
	public String getDiyContent() {
		return diyContent;
	}
	public void setDiyContent(String diyContent) {
		this.diyContent = diyContent;
	}
	/**
	 * Returns the stored Date itself, so changing it changes this record and any clone of it.
	 */
	public Date getInsertDate() {
		return insertDate;
	}
	/**
	 * Stores the given Date without copying it, so later changes by the caller show up here.
	 */
	public void setInsertDate(Date insertDate) {
		this.insertDate = insertDate;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getMarkId() {
		return markId;
	}
	public void setMarkId(String markId) {
		this.markId = markId;
	}
	public String getDiyMarkText() {
		return diyMarkText;
	}
	public void setDiyMarkText(String diyMarkText) {
		this.diyMarkText = diyMarkText;
	}
	public String getBatchTime() {
		return batchTime;
	}
	public void setBatchTime(String batchTime) {
		this.batchTime = batchTime;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getIsIvrSms() {
		return isIvrSms;
	}
	public void setIsIvrSms(String isIvrSms) {
		this.isIvrSms = isIvrSms;
	}
	public String getIvrSmsType() {
		return ivrSmsType;
	}
	public void setIvrSmsType(String ivrSmsType) {
		this.ivrSmsType = ivrSmsType;
	}
	public String getIvrSmsContent() {
		return ivrSmsContent;
	}
	public void setIvrSmsContent(String ivrSmsContent) {
		this.ivrSmsContent = ivrSmsContent;
	}
	public String getIvrSmsTemplateId() {
		return ivrSmsTemplateId;
	}
	public void setIvrSmsTemplateId(String ivrSmsTemplateId) {
		this.ivrSmsTemplateId = ivrSmsTemplateId;
	}
	public String getIvrSmsStatus() {
		return ivrSmsStatus;
	}
	public void setIvrSmsStatus(String ivrSmsStatus) {
		this.ivrSmsStatus = ivrSmsStatus;
	}
	/**
	 * 0 both for a record never redialled and for one whose count was never set.
	 */
	public int getRedialNum() {
		return redialNum;
	}
	public void setRedialNum(int redialNum) {
		this.redialNum = redialNum;
	}
	public String getDepositSmsTemplateId() {
		return depositSmsTemplateId;
	}
	public void setDepositSmsTemplateId(String depositSmsTemplateId) {
		this.depositSmsTemplateId = depositSmsTemplateId;
	}
	public String getDepositSmsStatus() {
		return depositSmsStatus;
	}
	public void setDepositSmsStatus(String depositSmsStatus) {
		this.depositSmsStatus = depositSmsStatus;
	}
	public String getLastLogSid() {
		return lastLogSid;
	}
	public void setLastLogSid(String lastLogSid) {
		this.lastLogSid = lastLogSid;
	}
	public String getIsRecalled() {
		return isRecalled;
	}
	public void setIsRecalled(String isRecalled) {
		this.isRecalled = isRecalled;
	}
}

/*
 * Mark value object with two constructors: a no-argument one for filling through setters, and one
 * taking id, text and image for marks built in code. isDel, type and userId can be set but have no
 * getters, so they are write-only here.
 */
package com.syvobex.expresscoming.entity;

/** A delivery mark the courier can put on a call record; img is the drawable shown for it. */
public class MarkTemplate {
	private String id;//"0" 文字标记, "-1" 已送达
	private String text;
	private int img;
	private String isDel;
	private String type;
	private String userId;

	public MarkTemplate() {
	}

	public MarkTemplate(String id, String text, int img) {
		this.id = id;
		this.text = text;
		this.img = img;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public int getImg() {
		return img;
	}
	public void setImg(int img) {
		this.img = img;
	}
	public void setIsDel(String isDel) {
		this.isDel = isDel;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
}

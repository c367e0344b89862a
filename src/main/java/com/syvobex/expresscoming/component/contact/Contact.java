/*
 * Mutable holder with no logic. ContactFetcher sets the name and phone number, while letter stays
 * null until a caller sets it.
 */
package com.syvobex.expresscoming.component.contact;

/** A phone contact: name, number and its index letters (upper-cased pinyin, or "#"). */
public class Contact {
	private String name;
	private String phoneNumber;
	private String letter;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}
}

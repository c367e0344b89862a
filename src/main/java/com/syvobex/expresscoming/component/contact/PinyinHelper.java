/*
 * Turns a name into a pinyin string one character at a time, so that names can be compared as
 * Latin letters.
 */
package com.syvobex.expresscoming.component.contact;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/** Chinese to pinyin (pinyin4j), used to sort contacts by name. */
public class PinyinHelper {

	/**
	 * Each Chinese character becomes its first lower-case pinyin without tone ("张三" gives "zhangsan"),
	 * other characters are kept; separator goes between the characters.
	 */
	public static String getPinyin(String name, String separator) {
		// Sets lower case, no tone marks and v for ü. The format is rebuilt on every call.
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			String[] pinyins = null;
			try {
				// pinyin4j returns null for a character that has no pinyin, such as a digit or
				// Latin letter. Such characters are handled by the fallback below.
				pinyins = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// the format above is a valid combination
			}
			// The separator goes before every character except the first, so "张三" with " " gives
			// "zhang san".
			if (i > 0) {
				sb.append(separator);
			}
			// A character with several readings keeps only the first. A character with no reading
			// is appended as itself, so "A1" with an empty separator stays "A1".
			sb.append(pinyins != null && pinyins.length > 0 ? pinyins[0] : String.valueOf(c));
		}
		return sb.toString();
	}
}

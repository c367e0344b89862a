/*
 * Holds a template with the values entered for its parameters and renders them two ways. fill
 * substitutes values into the header or content text, and join builds the comma list of values.
 * Both walk params and values by index, so the two arrays must stay aligned.
 */
package com.syvobex.expresscoming.entity;

import com.syvobex.expresscoming.util.StringUtil;

/**
 * A voice or SMS template. Header and content hold {param} placeholders; values[i] is what was
 * entered for params[i] (the edit views write into getValues() directly). A place value may carry
 * a deposit point as "place|point".
 */
public class IVRTemplate {
	private String id;
	private String header;
	private String content;
	private String[] params;
	private String[] values;
	private int type;//1 预约送件, 2 用户自取, 3 寄存点自取

	/** orderSort is boxed for CommonTemplate's nullable one; the lists are built in that order, so it is not kept. */
	public IVRTemplate(String id, String header, String content, String[] params, String[] values,
			int type, Integer orderSort) {
		this.id = id;
		this.header = header;
		this.content = content;
		this.params = params;
		this.values = values;
		this.type = type;
	}

	public String getId() {
		return id;
	}
	public int getType() {
		return type;
	}
	public String[] getParams() {
		return params;
	}
	public String[] getValues() {
		return values;
	}
	public String getTemplateHeader() {
		return header;
	}
	public String getTemplateContent() {
		return content;
	}
	public String getHeader() {
		return fill(header);
	}
	/** The content with the entered values; empty ones and {number} (filled per message) stay. */
	public String getContent() {
		return fill(content);
	}

	/** Values in params order, comma-joined; the "|point" of a place is kept only withDeposit. */
	public String getParamValues(boolean withDeposit) {
		return join(withDeposit, false);
	}

	/** Values in params order, comma-joined, with the token "number" where the SMS number goes. */
	public String getSMSParamValues() {
		return join(true, true);
	}

	private String fill(String text) {
		// Without both arrays there is nothing to substitute, so the text comes back as stored.
		if (text == null || params == null || values == null)
			return text;
		// Stops at the shorter array, so extra params without values stay as placeholders.
		for (int i = 0; i < params.length && i < values.length; i++) {
			String value = values[i];
			// Skips blank names, blank values and the "number" param, leaving their placeholders
			// in the text.
			if (StringUtil.isNullorEmpty(params[i]) || StringUtil.isNullorEmpty(value)
					|| "number".equals(params[i]))
				continue;
			// Replaces every occurrence. For example, content "At {place}" with the value "Gate
			// 3|P1" becomes "At Gate 3".
			text = text.replace("{" + params[i] + "}", cutPoint(value));
		}
		return text;
	}

	private String join(boolean withDeposit, boolean numberToken) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; params != null && i < params.length; i++) {
			// Missing or null values become empty strings, so there is always one slot per param.
			// For example, params a and b with values {"x"} give "x,".
			String value = values != null && i < values.length && values[i] != null ? values[i] : "";
			// The literal token takes the slot whatever was entered for it.
			if (numberToken && "number".equals(params[i]))
				value = "number";
			else if (!withDeposit)
				value = cutPoint(value);
			if (i > 0)
				sb.append(',');
			sb.append(value);
		}
		return sb.toString();
	}

	private static String cutPoint(String value) {
		int i = value.indexOf('|');
		// Only a '|' after the first character cuts the value. "|x" is kept whole, and so is a
		// value with no '|'.
		return i > 0 ? value.substring(0, i) : value;
	}
}

/*
 * Cuts text between two markers out of a string, once or repeatedly, and strips attributes from
 * opening tags.
 */
package com.landerex;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串截取工具。
 */
public class str {

	/**
	 * 取第一个from与其后第一个to之间的文字，任一不存在时返回空串。
	 */
	public String getStr(String text, String from, String to) {
		int start = text.indexOf(from);
		if (start < 0) {
			return "";
		}
		start += from.length();
		int end = text.indexOf(to, start);
		if (end < 0) {
			return "";
		}
		return text.substring(start, end);
	}

	/**
	 * 依次取出所有from与to之间的文字。
	 */
	public List<String> getArrayStr(String text, String from, String to) {
		List<String> list = new ArrayList<String>();
		int start = text.indexOf(from);
		while (start > -1) {
			start += from.length();
			int end = text.indexOf(to, start);
			if (end < 0) {
				break;
			}
			list.add(text.substring(start, end));
			// The next search starts after the closing marker, so pieces never overlap: "[a][b]"
			// with "[" and "]" gives a and b.
			start = text.indexOf(from, end + to.length());
		}
		return list;
	}

	/**
	 * 去掉标签的属性，只留标签名，如<span id="x">变为<span>。
	 */
	public String getSimpleStr(String html) {
		// Only tags beginning with a word character match, so closing tags such as </span> pass
		// unchanged.
		return html.replaceAll("<(\\w+)[^>]*>", "<$1>");
	}
}

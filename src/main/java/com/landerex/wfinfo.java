/*
 * One off-site violation record, filled from a <#>-separated line by setvalue.
 */
package com.landerex;

/**
 * 一条非现场违法记录。
 */
public class wfinfo {

	public String 号牌号码 = "";
	public String 违法时间 = "";
	public String 违法地点 = "";
	public String 违法内容 = "";
	public String 违法代码 = "";
	public String 罚款金额 = "";
	public String 违法记分 = "";
	public String 处理状态 = "";
	public String 缴款状态 = "";
	public String 采集机关 = "";

	/**
	 * 读入以"<#>"分隔的10个值，记录完整时返回true。
	 */
	public boolean setvalue(String s) {
		// Limit -1 keeps empty trailing values; fewer than 10 leaves the fields unchanged, and the
		// values must come in field order, which puts the code fifth.
		String[] v = s.split("<#>", -1);
		if (v.length < 10) {
			return false;
		}
		号牌号码 = v[0].trim();
		违法时间 = v[1].trim();
		违法地点 = v[2].trim();
		违法内容 = v[3].trim();
		违法代码 = v[4].trim();
		罚款金额 = v[5].trim();
		违法记分 = v[6].trim();
		处理状态 = v[7].trim();
		缴款状态 = v[8].trim();
		采集机关 = v[9].trim();
		return true;
	}
}

/*
 * One record from a driver's on-site violation or enforcement-measure list, filled from a
 * <#>-separated line by setvalue.
 */
package com.landerex;

/**
 * 一条驾驶人现场违法记录或强制措施记录。
 */
public class driverwfinfo {

	public String 决定书编号 = "";
	public String 号牌号码 = "";
	public String 违法时间 = "";
	public String 违法地点 = "";
	public String 违法行为 = "";
	public String 罚款金额 = "";
	public String 违法记分 = "";
	public String 备注 = "";
	public String 处理机关 = "";
	public String 处理状态 = "";
	public String 记录类型 = "";

	/**
	 * 读入以"<#>"分隔的11个值，最后一个为记录类型，记录完整时返回true。
	 */
	public boolean setvalue(String s) {
		// Limit -1 keeps empty trailing values, so "a<#><#>" counts as three values; fewer than 11
		// leaves the fields unchanged, and any values past the eleventh are ignored.
		String[] v = s.split("<#>", -1);
		if (v.length < 11) {
			return false;
		}
		决定书编号 = v[0].trim();
		号牌号码 = v[1].trim();
		违法时间 = v[2].trim();
		违法地点 = v[3].trim();
		违法行为 = v[4].trim();
		罚款金额 = v[5].trim();
		违法记分 = v[6].trim();
		备注 = v[7].trim();
		处理机关 = v[8].trim();
		处理状态 = v[9].trim();
		记录类型 = v[10].trim();
		return true;
	}
}

/*
 * Inputs and outputs of one driver query: set jszh and dabh, and the query fills state, info and
 * the result fields.
 */
package com.landerex;

/**
 * 驾驶人查询条件与查询结果。
 */
public class driver {

	public int state = 0;
	public String info = "";

	// 查询条件
	public String jszh = "";
	public String dabh = "";
	public String cookie = "";

	// 查询结果
	public String 姓名 = "";
	public String 有效期止 = "";
	public String 准驾车型 = "";
	public String 当前积分 = "";
	public String 证件状态 = "";
	public String 清分日期 = "";
	public String 审验有效期止 = "";
}

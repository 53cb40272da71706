/*
 * Inputs and outputs of a vehicle query; the tests show getinfo filling 中文品牌 through 机动车所有人, while
 * wfdo fills 号牌种类, 品牌, 车身颜色, 状态, 所有人 and yxqz.
 */
package com.landerex;

/**
 * 车辆查询条件与查询结果。
 */
public class vehicle {

	public int state = 0;
	public String info = "";

	// 查询条件
	public String 号牌号码 = "";
	public String hpzl = "";
	public String engine = "";
	public String zs = "";
	public String yzm = "";
	public String cookie = "";
	public String id = "";

	// 查询结果
	public String 机动车所有人 = "";
	public String 号牌种类 = "";
	public String 中文品牌 = "";
	public String 车辆型号 = "";
	public String 车辆类型 = "";
	public String 车身颜色 = "";
	public String 检验有效期止 = "";
	public String 强制报废期止 = "";
	public String 机动车状态 = "";
	public String 品牌 = "";
	public String 状态 = "";
	public String 所有人 = "";
	public String yxqz = "";
}

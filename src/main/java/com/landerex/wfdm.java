/*
 * Fine and points of a code; both stay empty when database.getdm finds no row.
 */
package com.landerex;

/**
 * 违法代码对应的罚款与记分。
 */
public class wfdm {

	public String fk = "";
	public String jf = "";
}

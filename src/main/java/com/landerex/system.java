/*
 * Prints a line to standard output for debugging.
 */
package com.landerex;

/**
 * 调试输出。
 */
public class system {

	public void p(String s) {
		System.out.println(s);
	}
}

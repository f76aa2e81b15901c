/*
 * Prints the value returned by DateUtils.getCurTime() when run as a standalone program.
 */
package com.talmevan.chongdianxia.util;

public class Test {

	public static void main(String[] args) {
		
		System.out.println(DateUtils.getCurTime());
		
	}

}

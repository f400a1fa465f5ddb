/*
 * Prints a fixed version string when run as a standalone program.
 */
package com.galratix.dmmlabo.kancolle;

public class GetVersionCode {

	public static void main(String[] args) {
		System.out.println("6.0.4");
	}

}

/*
 * Holds one shared string constant named under the app's package.
 */
package com.solvario.doloer.config;

public class Defs {
	public static final String DATA= "com.solvario.doloer.data";
}

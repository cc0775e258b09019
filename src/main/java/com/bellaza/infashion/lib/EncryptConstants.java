/*
 * Holds a mutable global debug flag, true by default.
 */
package com.bellaza.infashion.lib;

public class EncryptConstants {
	public static boolean DEBUG = true;
}

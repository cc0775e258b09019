package com.bellaza.infashion.lib.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtil {

	/**
	 * The stack trace of t, causes included, as text.
	 */
	public static String getErrorString(Throwable t) {
		if (t == null) {
			return "";
		}
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		t.printStackTrace(printWriter);
		printWriter.close();
		return writer.toString();
	}
}

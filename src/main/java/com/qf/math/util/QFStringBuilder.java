/*
 * Concatenates the string form of each constructor argument in order, so ("a", 1) gives "a1".
 */
package com.qf.math.util;

public class QFStringBuilder {
	
	private StringBuilder stringBuilder = new StringBuilder();

	public QFStringBuilder(Object ... strings) {
		for(Object string : strings)
			stringBuilder.append(string);
	}
	
	public String getString() {
		return stringBuilder.toString();
	}
}

/*
 * Yields the x coordinate it is evaluated at and ignores y.
 */
package com.qf.math.expr;

public class X extends Expression {

	@Override
	public double getValue(final double xValue, final double yValue) {
		return xValue;
	}

}

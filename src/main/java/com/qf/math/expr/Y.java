/*
 * Yields the y coordinate it is evaluated at and ignores x.
 */
package com.qf.math.expr;

public class Y extends Expression {

	@Override
	public double getValue(final double xValue, final double yValue) {
		return yValue;
	}

}

/*
 * Evaluates the sine of its single subexpression at (x, y), in radians, and passes NaN through.
 */
package com.qf.math.expr;

public class Sinus extends UnaryExpression {
	public Sinus(Expression eqn) {
		super(eqn);
	}

	@Override
	public double getValue(final double xValue, final double yValue) {
		final double value = expr1.getValue(xValue, yValue);
		return (Double.isNaN(value)?Double.NaN:Math.sin(value));
	}
}

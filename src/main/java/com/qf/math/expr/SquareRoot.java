/*
 * Takes the square root of its subexpression's value at (x, y).
 */
package com.qf.math.expr;

public class SquareRoot extends UnaryExpression {
	public SquareRoot(Expression eqn) {
		super(eqn);
	}

	@Override
	public double getValue(final double xValue, final double yValue) {
		final double value = expr1.getValue(xValue, yValue);
		// A NaN or negative input gives NaN, so -4 yields NaN.
		return (Double.isNaN(value) || value < 0?Double.NaN:Math.sqrt(value));
	}
}

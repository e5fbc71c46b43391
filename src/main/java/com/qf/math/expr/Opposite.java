/*
 * Unary minus of one subexpression; the parser builds it for a leading '-', and NaN passes
 * through.
 */
package com.qf.math.expr;

public class Opposite extends UnaryExpression {
	public Opposite(Expression one) {
		super(one);
	}

	@Override
	public double getValue(double xValue, double yValue) {
		final double value = expr1.getValue(xValue, yValue);
		return Double.isNaN(value) ? Double.NaN : -value;
	}
}

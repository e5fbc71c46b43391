/*
 * Adds the values of two subexpressions at (x, y) and gives NaN when either value is NaN.
 */
package com.qf.math.expr;

public class Sum extends BinaryExpression {
	public Sum(Expression one, Expression other) {
		super(one, other);
	}

	@Override
	public double getValue(final double xValue, final double yValue) {
		final double value1 = expr1.getValue(xValue, yValue);
		final double value2 = expr2.getValue(xValue, yValue);
		// Each subexpression is evaluated again for the sum, so each one runs twice per call.
		return( Double.isNaN(value1) || Double.isNaN(value2)?Double.NaN:expr1.getValue(xValue, yValue) + expr2.getValue(xValue, yValue) );
	}
}

/*
 * Divides the value of one subexpression by the value of another at a point (x, y).
 */
package com.qf.math.expr;

public class Quotient extends BinaryExpression {
	public Quotient(Expression one, Expression other) {
		super(one, other);
	}

	@Override
	public double getValue(final double xValue, final double yValue) {
		final double value1 = expr1.getValue(xValue, yValue);
		final double value2 = expr2.getValue(xValue, yValue);
		// A NaN operand or a zero divisor gives NaN instead of infinity, so 1/0 yields NaN.
		return (Double.isNaN(value1)||Double.isNaN(value2)||(value2 == 0)?Double.NaN:value1/value2);
	}
}

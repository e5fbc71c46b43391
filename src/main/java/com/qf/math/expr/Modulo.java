/*
 * Remainder of two subexpressions using Java's %, so the sign follows the dividend: -7 mod 3 gives
 * -1. NaN input or a zero divisor gives NaN.
 */
package com.qf.math.expr;

public class Modulo extends BinaryExpression {
	public Modulo(Expression one, Expression other) {
		super(one, other);
	}

	@Override
	public double getValue(double xValue, double yValue) {
		final double value1 = expr1.getValue(xValue, yValue);
	    final double value2 = expr2.getValue(xValue, yValue);

	    if (!Double.isNaN(value1) && !Double.isNaN(value2) && value2 != 0) {
	    	return value1 % value2;
	    } else {
	    	return Double.NaN;
	    }
	}
}

/*
 * Raises base to exponent with Math.pow; NaN input, a negative exponent on a zero or negative
 * base, and 0^0 give NaN, so 0^-1 is NaN.
 */
package com.qf.math.expr;

public class Power extends BinaryExpression {
	
	public Power(Expression ground, Expression exponent) {
		super(ground, exponent);
	}
	
	@Override
	public double getValue(double xValue, double yValue) {
		final double value1 = expr1.getValue(xValue, yValue);
	    final double value2 = expr2.getValue(xValue, yValue);

	    if (!Double.isNaN(value1) && !Double.isNaN(value2) && !(value2 < 0 && value1 <= 0) && !(value1 == 0 && value2 == 0)) {
	    	return Math.pow(value1, value2);
	    } else {
	    	return Double.NaN;
	    }
	}
}

/*
 * Multiplies two subexpressions; the parser also builds it for implicit products with e, such as
 * 2e. Either side NaN gives NaN.
 */
package com.qf.math.expr;

public class Product extends BinaryExpression {
	public Product(Expression one, Expression other) {
		super(one, other);
	}

	@Override
	public double getValue(double xValue, double yValue) {
		final double value1 = expr1.getValue(xValue, yValue);
	    final double value2 = expr2.getValue(xValue, yValue);

	    if (!Double.isNaN(value1) && !Double.isNaN(value2)) {
	    	return value1 * value2;
	    } else {
	    	return Double.NaN;
	    }
	}
}

package com.qf.math.expr;

/**
	 * Provides the cosine function (cos) of an inner expression
	 */
	public class Cosinus extends UnaryExpression {
		public Cosinus(Expression eqn) {
			super(eqn);
		}
		
		/**
		 * For an invalid value of the inner expression (NaN), the cosine value is
		 * NaN too, so that invalid inner values will be handled and
		 * passed through correctly.
		 * @see Expression#getValue(double, double)
		 */
		@Override
		public double getValue(double xValue, double yValue) {
			final double value = expr1.getValue(xValue, yValue);
			// The argument is in radians; an infinite input gives NaN from Math.cos.
			return Double.isNaN(value) ? Double.NaN : Math.cos(value);
		}
	}

package com.qf.math.expr;

/**
	 * The absolute value of the inner expression
	 */
	public class AbsoluteValue extends UnaryExpression {
		
		public AbsoluteValue(Expression one) {
			super(one);
		}

		/**
		 * For an invalid value of the inner expression (NaN), the absolute value is
		 * NaN too, so that invalid inner values will be handled and
		 * passed through correctly.
		 * @see Expression#getValue(double, double)
		 */
		@Override
		public double getValue(double xValue, double yValue) {
			final double value = expr1.getValue(xValue, yValue);
			// Math.abs keeps infinities, so -Infinity becomes +Infinity.
			return Double.isNaN(value) ? Double.NaN : Math.abs(value);
		}
	}

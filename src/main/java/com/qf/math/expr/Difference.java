package com.qf.math.expr;

/**
	 * Difference of two expressions
	 */
	public class Difference extends BinaryExpression {
		public Difference(Expression one, Expression other) {
			super(one, other);
		}
		
		/**
		 * For an invalid values of the inner expression (NaN values), the difference is
		 * NaN too, so that invalid inner values will be handled and
		 * passed through correctly.
		 * @see Expression#getValue(double, double)
		 */
		@Override
		public double getValue(double xValue, double yValue) {
            final double value1 = expr1.getValue(xValue, yValue);
            final double value2 = expr2.getValue(xValue, yValue);
            // The result is expr1 minus expr2. Infinities subtract normally, so Infinity minus
            // Infinity gives NaN.
            return !Double.isNaN(value1) && !Double.isNaN(value2) ? value1 - value2 : Double.NaN;
		}
	}

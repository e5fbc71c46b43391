package com.qf.math.expr;

/**
	 * Implements the natural logaritm as well as the common logaritm.<br />
	 * Natural logaritm: <code>ln(x) = log_e(x)</code><br />
	 * Common logaritm: <code>lg(x) = log_10(x)</code><br />
	 * A type of 0 selects the natural logaritm, any other the common one.
	 */
	public class Logaritm extends UnaryExpression {
		private int type;
		
		public Logaritm(int type,Expression eqn) {
			super(eqn);
			this.type = type;
		}
		
		/**
		 * @see Expression#getValue(double, double)
		 */
		@Override
		public double getValue(double xValue, double yValue) {
			final double value = expr1.getValue(xValue, yValue);
			// Zero gives negative infinity and negatives give NaN from the library call. Neither
			// is filtered here.
			return Double.isNaN(value) ? Double.NaN : type == 0 ? Math.log(value) : Math.log10(value);
		}
	}

package com.qf.math.expr;

/**
	 * The Archimedes' constant (pi)
	 */
	public class Pi extends Expression {
		/**
		 * @return 3.141592653589793115997963468544
		 * @see Expression#getValue(double, double)
		 */
		@Override
		public double getValue(double xValue, double yValue) {
			// Both coordinates are ignored; the value is fixed.
			return Math.PI;  // 3.141592653589793
		}
	}

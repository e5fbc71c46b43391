package com.qf.math.expr;

/**
	 * The Euler's number (e)
	 */
	public class E extends Expression {
		/**
		 * 2.718281828459045090795598298428
		 * @see Expression#getValue(double, double)
		 */
		@Override
		public double getValue(double xValue, double yValue) {
			// Both coordinates are ignored; the value is fixed.
			return Math.E;  // 2.718281828459045
		}
	}

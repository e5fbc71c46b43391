/*
 * Leaf holding a fixed parsed number, returned for every point.
 */
package com.qf.math.expr;

public class Number extends Expression {
	private double number;
	
	public Number(double number) {
		this.number = number;
	}
	
	@Override
	public double getValue(double x, double y) {
		return number;
	}
}

package com.qf.math.expr;

/**
 * Root class in the mathematical expression tree. Basically it's a node on the
 * mathematical expression with lots of (auto-generated-)children of type
 * Expression that will build up the complete expression tree.
 */
public abstract class Expression {

	/**
	 * Get the value of the specified point <code>(xValue, yValue)</code>
	 * @param xValue The x-coordinate of the point
	 * @param yValue The y-coordinate of the point
	 * @return The value of the expression on point <code>(xValue, yValue)</code>
	 */
	public abstract double getValue(double xValue, double yValue);

	/**
	 * @return The mathematical expressions that this expression is built from. Examples:
	 * "-c" needs "c", "a*b+c" needs "a*b" and "+c" (that are further sub-expressions
	 * that may be built upon other sub-expressions themselves).
	 */
	public Expression[] getChildren() {
		// Leaves return an empty array, not null, so callers can loop without a check.
		return new Expression[0];
	}

	/**
	 * Sets every Const with this name anywhere below, so call it before getValue. Leaves return no
	 * children, which ends the walk.
	 */
	public void setConst(char name, double value) {
		for (Expression e : getChildren()) {
			e.setConst(name, value);
		}
	}
}

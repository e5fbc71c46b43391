package com.qf.math.expr;

public abstract class UnaryExpression extends Expression {

	protected Expression expr1;

	/**
	 * Creates a new unary expression.
	 * @param oneEqn	A single expression
	 */
	public UnaryExpression( Expression oneEqn ) {
		expr1 = oneEqn;
	}

	@Override
	public Expression[] getChildren() {
		// A new one-element array on every call, so changing an entry does not change expr1.
		return new Expression[] {expr1};
	}

}

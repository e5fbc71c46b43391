package com.qf.math.expr;

/**
	 * Superclass of all mathematical function that have exact two arguments.
	 * Offers storage of the second argument as an instance of Expression.
	 */
	public abstract class BinaryExpression extends UnaryExpression {
		protected Expression expr2;
		
		public BinaryExpression(Expression one, Expression other) {
			super(one);
			expr2 = other;
		}
		
		/**
		 * @see Expression#getChildren()
		 */
		@Override
		public Expression[] getChildren() {
			// Left operand first, matching expr1 and expr2 as the subclasses use them.
			return new Expression[] { expr1, expr2 };
		}
	}

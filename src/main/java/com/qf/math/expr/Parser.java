/*
 * Turns a text formula into an Expression tree by recursive descent on the trimmed, lowercased
 * string. Each call looks for a top-level operator outside parentheses, lowest precedence first,
 * in the order '+', '-', '*', '/', '^', then splits there and parses both sides. With no operator
 * left, it strips '!', outer parentheses or a known function name, then matches constants,
 * variables and named constants, and finally a number. The two index scanners track parenthesis
 * depth and throw QFException on an unmatched closing bracket in their scan direction.
 */
package com.qf.math.expr;

import com.qf.math.util.QFException;

public class Parser {
	
	/**
	 * Parses a specified string expression and returns the resulting <code>Expression</code>
	 * @param expr The string expression to parse
	 * @return The resulting Expression
	 */
	public static Expression parseExpression(String expr) throws QFException {
		// Null input returns null instead of throwing.
		if (expr == null) return null;
		// Lowercasing makes names case-insensitive: SIN(X) parses as sin(x).
		return parseExpressionRecursive(expr.toLowerCase());
	}
	
	/**
	 * Parses a specified string expression and returns the resulting <code>Expression</code>
	 * @param expr The string expression to parse
	 * @return The resulting Expression
	 */
	private static Expression parseExpressionRecursive(String expr) throws QFException {
		expr = expr.trim();

		// Splitting at the first '+' nests sums to the right, so a+b+c is a+(b+c), which gives the
		// same value.
		int index = getFirstIndexOfOperation(expr,'+');
		
		if (index != -1) {
			return new Sum(parseExpressionRecursive(expr.substring(0, index)),parseExpressionRecursive(expr.substring(index + 1)));
		}
		
		// Splits '-' at its last top-level position, so a-b-c parses as (a-b)-c. A '-' at
		// position 0 or after another operator is unary minus.
		index = getLastIndexOfOperation(expr,'-');
		
		if (index != -1) {
			if (index == 0) {
				// Everything after a leading '-' is negated, so -x^2 becomes -(x^2).
				return new Opposite(parseExpressionRecursive(expr.substring(1)));
			} else {
				return new Difference(parseExpressionRecursive(expr.substring(0, index)),parseExpressionRecursive(expr.substring(index + 1)));
			}
		}
		
		// For 2*-3 the '-' was skipped above, so the split is into 2 and -3, and -3 becomes an
		// Opposite.
		index = getFirstIndexOfOperation(expr,'*');
		
		if (index != -1) {
			return new Product(parseExpressionRecursive(expr.substring(0, index)),parseExpressionRecursive(expr.substring(index + 1)));
		}
		
		// Last '/' makes division left-associative: 8/4/2 is (8/4)/2 = 1.
		index = getLastIndexOfOperation(expr,'/');
		
		if (index != -1) {
			return new Quotient(parseExpressionRecursive(expr.substring(0, index)),parseExpressionRecursive(expr.substring(index + 1)));
		}
		
		// First '^' makes powers right-associative: 2^3^2 is 2^(3^2) = 512.
		index = getFirstIndexOfOperation(expr,'^');
		
		if (index != -1) {
			return new Power(parseExpressionRecursive(expr.substring(0, index)),parseExpressionRecursive(expr.substring(index + 1)));
		}
		
		// '!' is tested before parentheses, so (3)! becomes a factorial of 3.
		if (expr.endsWith("!")) {
			return new Faculty(parseExpressionRecursive(expr.substring(0,expr.length()-1)));
		} else if (expr.startsWith("(") && expr.endsWith(")")) {
			return parseExpressionRecursive(expr.substring(1, expr.length()-1));
		} else if (expr.startsWith("sin(") && expr.endsWith(")")) {
			return new Sinus(parseExpressionRecursive(expr.substring(4, expr.length()-1)));
		} else if (expr.startsWith("cos(") && expr.endsWith(")")) {
			return new Cosinus(parseExpressionRecursive(expr.substring(4, expr.length()-1)));
		} else if (expr.startsWith("tan(") && expr.endsWith(")")) {
			return new Tangens(parseExpressionRecursive(expr.substring(4, expr.length()-1)));
		} else if (expr.startsWith("sqrt(") && expr.endsWith(")")) {
			return new SquareRoot(parseExpressionRecursive(expr.substring(5, expr.length()-1)));
		} else if (expr.startsWith("log(") && expr.endsWith(")")) {
			// log is base 10 (type 1) and ln is natural (type 0).
			return new Logaritm(1,parseExpressionRecursive(expr.substring(4, expr.length()-1)));
		} else if (expr.startsWith("ln(") && expr.endsWith(")")) {
			return new Logaritm(0,parseExpressionRecursive(expr.substring(3,expr.length()-1)));
		}  else if (expr.startsWith("abs(") && expr.endsWith(")")) {
			return new AbsoluteValue(parseExpressionRecursive(expr.substring(4, expr.length()-1)));
		} else if (expr.startsWith("exp(") && expr.endsWith(")")) {
			// exp(u) is built as e raised to u.
			return new Power(new E(),parseExpressionRecursive(expr.substring(4, expr.length()-1)));
		} else if (expr.equals("pi")) {
			return new Pi();
		} else if (expr.equals("e")) {
			return new E();
		} else if (expr.startsWith("e")) {
			return new Product(new E(),parseExpressionRecursive(expr.substring(1)));
		} else if (expr.endsWith("e")) {
			return new Product(parseExpressionRecursive(expr.substring(0,expr.length()-1)), new E());
		} else if (expr.equals("x")) {
			return new X();
		} else if (expr.equals("y")) {
			return new Y();
		} else if (expr.equals("cona")) {
			return new Const('a');
		} else if (expr.equals("conb")) {
			return new Const('b');
		} else if (expr.equals("conc")) {
			return new Const('c');
		} else if (expr.equals("cond")) {
			return new Const('d');
		} else if (expr.equals("conv")) {
			return new Const('v');
		} else if (expr.equals("conw")) {
			return new Const('w');
		} else {
			double number;
			try{
				// Any text left over that is not a number throws QFException carrying that text.
				number = Double.parseDouble(expr);
			} catch (NumberFormatException e) {
				throw new QFException(expr + " 未知字符" + 1);
			}
			return new Number(number);
		}
				
	}
	
	/**
	 * Scans left to right, counting depth, and returns the first match at depth 0, or -1 when
	 * there is none.
	 */
	private static int getFirstIndexOfOperation(String expr,char operation) throws QFException{
		int index = -1;
		int depth = 0;
		for (int i = 0; i < expr.length(); i++) {
			if (expr.charAt(i) == operation && depth == 0) {
				index = i;
				break;
			} else if (expr.charAt(i) == '(') {
				depth = depth + 1;
			} else if (expr.charAt(i) == ')') {
				depth = depth - 1;
				if (depth < 0) throw new QFException("括号没配对"+ i);
			}
		}
		return index;
	}
	
	/**
	 * Scans right to left, so the roles of the brackets swap, and returns the last match at depth
	 * 0, or -1 when there is none.
	 */
	private static int getLastIndexOfOperation(String expr,char operation) throws QFException{
		int index = -1;
		int depth = 0;
		for (int i = expr.length()-1; i >= 0; i--) {
			if (expr.charAt(i) == operation && depth == 0
					&& (operation != '-' || i == 0 || "*/^-".indexOf(expr.charAt(i - 1)) < 0)) {
				index = i;
				break;
			} else if (expr.charAt(i) == ')') {
				depth++;
			} else if (expr.charAt(i) == '(') {
				depth--;
				if (depth < 0) throw new QFException("括号没配对"+ i);
			}
		}
		return index;
	}
}

/*
 * Checks Parser.parseExpression through the value of the parsed expression at an x, with
 * getValue's second argument left at 0. It covers operator precedence and associativity, factorial
 * edge cases, named functions and constants, and the QFException raised for malformed input.
 */
package com.qf.math.expr;

import static org.junit.Assert.*;

import com.qf.math.util.QFException;

import org.junit.Test;

public class ParserTest {

	private static double value(String expr, double x) throws QFException {
		return Parser.parseExpression(expr).getValue(x, 0);
	}

	@Test
	public void precedenceAndAssociativity() throws QFException {
		assertEquals(7, value("1+2*3", 0), 0);
		assertEquals(5, value("8-2-1", 0), 0);
		assertEquals(2, value("8/2/2", 0), 0);
		// Power is right-associative: 3^2 = 9 first, then 2^9 = 512; left to right would give 64.
		assertEquals(512, value("2^3^2", 0), 0);
		// Unary minus binds looser than ^: -(3^2) = -9, not 9.
		assertEquals(-9, value("-x^2", 3), 0);
		assertEquals(20, value("(1+x)*4", 4), 0);
		assertEquals(6, value("3!", 0), 0);
		assertEquals(-6, value("2*-3", 0), 0);
		assertEquals(0.5, value("2^-x", 1), 0);
		// 5 - (-2) = 7: a minus after a binary operator is read as a sign.
		assertEquals(7, value("5--2", 0), 0);
	}

	@Test(timeout = 10000)
	public void factorialsOfZeroAndOfHugeValues() throws QFException {
		assertEquals(1, value("0!", 0), 0);
		assertEquals(1, Utils.faculty(0), 0);
		// The timeout bounds the work for x = 3e9, whose factorial must come out as positive
		// infinity.
		assertEquals(Double.POSITIVE_INFINITY, value("x!", 3e9), 0);
	}

	@Test
	public void functionsAndConstants() throws QFException {
		assertEquals(Math.sin(2) * 2, value("SIN(x)*x", 2), 1e-12);
		assertEquals(Math.cos(1) + Math.tan(1), value("cos(x)+tan(x)", 1), 1e-12);
		assertEquals(2, value("log(100)", 0), 1e-12);
		assertEquals(1, value("ln(e)", 0), 1e-12);
		assertEquals(3, value("sqrt(abs(-9))", 0), 1e-12);
		assertEquals(Math.exp(2), value("exp(x)", 2), 1e-12);
		assertEquals(2 * Math.PI, value("2*PI", 0), 1e-12);
		// A number followed by a constant multiplies: 2e is 2 times e.
		assertEquals(2 * Math.E, value("2e", 0), 1e-12);
		// 1/0 evaluates to NaN here, not to infinity.
		assertTrue(Double.isNaN(value("1/x", 0)));
	}

	@Test
	public void wrongEntriesThrow() {
		// Each entry fails: an extra or missing bracket, a trailing operator, a function name
		// without its bracket.
		for (String wrong : new String[] { "sin(x))", "(x", "x+", "sinx" }) {
			try {
				Parser.parseExpression(wrong);
				fail(wrong);
			} catch (QFException expected) {
			}
		}
	}
}

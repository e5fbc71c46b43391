package com.qf.math.expr;

import com.qf.math.util.QFException;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Contains functions that are often called.<br>
 */

public final class Utils {

	/**
	 * Returns if a number is a whole number.
	 * @param number	The number to test.
	 * @return	True if the number has no fractional part, else false.
	 */
	public final static boolean isNatural(double number) {
		// Also true for negative whole numbers and for infinities; NaN gives false.
		return number == Math.floor(number);
	}

	/**
	 * Returns an integer estimate of a number's common logarithm (base: 10).
	 * @param number	The number.
	 * @return	The estimate of the number's common logarithm.
	 */
	public final static int logTenBase(double number) {
		// Rounds up to an integer: 250 gives 3, 100 gives 2, 0.05 gives -1. Non-positive input
		// gives NaN, which the int cast turns into 0.
		return (int) Utils.logNatural(10d, number);
	}

	/**
	 * Returns a number's logarithm with base X.
	 * @param base		The base.
	 * @param number	The number.
	 * @return	The number's logarithm.
	 */
	public final static double log(final double base, final double number) {
		// NaN for non-positive or non-finite input; otherwise the estimate comes from
		// logRecursive.
		return (
				number <= 0 ||
				!isValidDouble(base) || !isValidDouble(number)?
				Double.NaN:
				logRecursive(base, number, 0)
		);
	}

	// Falls back to logNatural once the recursion gets deeper than 19 steps
	private final static double logRecursive(final double base, final double number, final int counter) {
		// At or above the base it divides and adds 1; below 1 it multiplies and subtracts 1; in
		// between it squares and halves, since log(n*n) = 2*log(n). Base 10, number 100: 100 -> 10
		// -> 1 gives 2.
		return (
				number == 1?
				0:
				(
						counter > 19?
						logNatural(base, number):
						(
								number >= base?
								logRecursive(base, number / base, counter + 1) + 1:
								(
										number < 1?
										logRecursive(base, number * base, counter + 1) - 1:
										logRecursive(base, number * number, counter + 1) / 2

								)
						)
				)
		);

	}

	/**
	 * Returns an integer estimate of a number's logarithm to the given base,
	 * counting how often the number is divided or multiplied by the base until it crosses 1.
	 * @param base		The base.
	 * @param number	The number.
	 * @return	The estimate of the number's logarithm.
	 */
	public final static double logNatural(double base, double number) {
		double result;
		if (number <= 0 || !isValidDouble(base) || !isValidDouble(number))
			result = Double.NaN;
		else {
			int counter = 0;
			if (number > 1d)
				while (number > 1d) {
					number /= base;
					counter++;
				}
			else {
				// This offsets the final multiplication that lifts number above 1, so with base
				// 10, 0.5 gives 0 and 0.1 gives -1.
				counter++;
				while (number <= 1d) {
					number *= base;
					counter--;
				}

			}
			result = counter;
		}
		return result;
	}

	public final static String doubleToString(double number) {
		String output = String.valueOf(number);
		// Only plain decimals are trimmed: "1.0" becomes "1". Exponent forms such as "1.0E10" stay
		// unchanged because the loop stops on 'E'.
		if (output.indexOf('.') != -1) {
			while (output.substring(output.length()-1).equals("0")) {
				if (output.indexOf('E') != -1)
					break;
				output = output.substring(0,output.length()-1);
			}
	
			if (output.substring(output.length()-1).equals("."))
				output = output.substring(0,output.length()-1);
		}
		return output;
	}

	public final static boolean hasOppositeSign(final double n1, final double n2) {
		// Zero counts as non-positive: (1, 0) is true and (0, -1) is false. NaN on either side
		// gives false.
		return n1 > 0 && n2 <= 0 || n1 <= 0 && n2 > 0;
	}

	public final static boolean isValidDouble(final double number) {
		return !Double.isInfinite(number) && !Double.isNaN(number);
	}

	public final static double faculty(double number) {
		double result = 1;
			if (!isValidDouble(number) || number < 0)
				result = Double.NaN;
			else {
				if (number != 0) {
					result = 1;
					// Fractional input uses only its whole part, so 3.5 gives 6. Results above
					// 170! become Infinity.
					for (int i = 1; i <= number && !Double.isInfinite(result); i++)
						result *= i;
				}
			}
			return result;
	}

	public final static double[][] resetMatrix(double[][] matrix) {
		// Fills in place and returns the same array. Rows may differ in length.
		for (int i = 0; i < matrix.length; i++)
			for (int j = 0; j < matrix[i].length; j++)
				matrix[i][j] = Double.NaN;
		return matrix;
	}

	/**
	 * Bisection with y fixed at 0. The values at the two margins must differ in sign, with zero
	 * counting as non-positive.
	 */
	public final static double getNullpoint(Expression eqn, double leftMargin, double rightMargin, double precision) throws QFException {
		double functionLeft = eqn.getValue(leftMargin, 0);
		double functionRight = eqn.getValue(rightMargin, 0);
		if (!hasOppositeSign(functionLeft, functionRight)) {
			throw new QFException("No nullpoint found in the interval: ["+leftMargin+", "+rightMargin+"]");
		}
		double interval = rightMargin - leftMargin;
		double middle = (leftMargin + rightMargin)/2d;
		// Stops once the interval is narrower than a fifth of precision and returns its midpoint.
		// Width 1 with precision 0.01 needs nine halvings, since 1/512 < 0.002.
		if (!(interval < precision/5d)) {
			double functionMiddle = eqn.getValue(middle, 0);
			// Keeps whichever half still has a sign change at its ends.
			if (hasOppositeSign(functionLeft, functionMiddle))
				middle = getNullpoint(eqn, leftMargin, middle, precision);
			else
				middle = getNullpoint(eqn, middle, rightMargin, precision);
		}
		return middle;
	}

	public final static int getNbOccurences(final String string, final char character) {
		int result = 0;
		for (int i = 0; i < string.length(); i++)
			if (string.charAt(i) == character)
				result++;
		return result;
	}

	public final static boolean doesnotContainAChar(final String string, final String notAllowedChars) {
		boolean result = true;
		for (int i = 0; i < string.length(); i++) {
			final char currentChar = string.charAt(i);
			if (notAllowedChars.indexOf(currentChar) != -1) {
				result = false;
				break;
			}
		}
		return result;
	}

	// Returns the string without its last character
	public static String minlaatste(String string) {
		int i = string.length() - 1;
		// A one-character or empty string gives an empty string.
		return i > 0 ? string.substring(0, i) : "";
	}
	
	public final static void writeString(DataOutputStream dataOut, String string) throws IOException {
		// The length counts chars, and each char is written as two bytes; readString expects
		// exactly this layout.
		dataOut.writeInt(string.length());
		dataOut.writeChars(string);
	}

	public final static String readString(DataInputStream dataIn) throws IOException {
		// If fewer chars remain than the prefix states, readChar throws EOFException.
		final int length = dataIn.readInt();
		StringBuffer input = new StringBuffer(length);
		for (int i = 0; i < length; i++)
			input.append(dataIn.readChar());
		return input.toString();
	}

	public final static String readString(byte[] bytes) throws IOException {
		ByteArrayInputStream in = new ByteArrayInputStream(bytes);
		DataInputStream dataIn = new DataInputStream(in);
		return readString(dataIn);
	}

}

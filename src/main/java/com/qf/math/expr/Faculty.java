package com.qf.math.expr;

public class Faculty extends UnaryExpression {
	public Faculty(Expression one) {
		super(one);
	}
	
	@Override
	public double getValue(double xValue, double yValue) {
		double value = Double.NaN;
		final double value1 = expr1.getValue(xValue, yValue);
		// An infinite input has no factorial, so it returns NaN.
		if (Double.isNaN(value1) || Double.isInfinite(value1)) {
			return Double.NaN;
		}
		
		if (Double.isNaN(value1) || value1 < 0) {
			return value;
		}
		
		if (value1 == 0) {
			return 1;
		}
		
        value = 1.0;
        // Counts up to the floor of the value, so 3.7 is treated as 3 and gives 6. Past 170! the
        // value is Infinity and stays so.
        for (int i = 1; i <= value1 && !Double.isInfinite(value); i++ ) { 
        	value *= i;
        }
		return value;
	}
}

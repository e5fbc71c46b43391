/*
 * Named constant leaf, 0 until a setConst call with its own name; other names are ignored, so
 * tree-wide broadcasts reach only matching leaves.
 */
package com.qf.math.expr;

public class Const extends Expression {
	private double num = 0;
	private char name = 'a';
	
	public Const(char name) {
		this.name = name;
	}
	
	@Override
	public double getValue(double xValue, double yValue) {
		return num;
	}
	
	@Override
	public void setConst(char name, double value) {
		if(this.name == name){
			num = value;
		}
	}
}

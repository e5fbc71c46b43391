/*
 * Keeps an undo history of at most ten steps plus a redo list. Undo moves the latest step to the
 * redo list, redo moves it back, and adding a new step clears the redo list.
 */
package com.qf.math.util;

import java.util.ArrayList;

public class QFSteps {
	
	private ArrayList<QFIStep> steps	= new ArrayList<QFIStep>();
	private ArrayList<QFIStep> resteps	= new ArrayList<QFIStep>();

	public QFSteps() {
		
		
	}
	
	public void add(QFIStep step) {
		steps.add(step);
		// Once an eleventh step is added, the oldest is dropped, which brings the count back to
		// ten.
		if(getUndoCount() > 10) {
			steps.remove(0);
		}
		if(getRedoCount() > 0) {
			resteps.clear();
		}
	}
	
	public int getUndoCount() {
		return steps.size();
	}
	
	public int getRedoCount() {
		return resteps.size();
	}
	
	public void undo() {
		if(getUndoCount() > 0) {
			QFIStep step = steps.remove(steps.size() - 1);
			step.undo();
			resteps.add(step);
		}
	}
	
	public void redo() {
		if(getRedoCount() > 0) {
			QFIStep step = resteps.remove(resteps.size() - 1);
			step.redo();
			steps.add(step);
		}
	}
	
	public interface QFIStep {
		public void redo();
		public void undo();
	}
}

/*
 * Checks QFSteps' undo and redo stacks with steps that only log "undo n" or "redo n" into done, so
 * the order in which steps ran can be read back.
 */
package com.qf.math.util;

import static org.junit.Assert.*;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class QFStepsTest {
	private final List<String> done = new ArrayList<String>();

	private QFSteps.QFIStep step(final int n) {
		return new QFSteps.QFIStep() {
			@Override
			public void undo() {
				done.add("undo " + n);
			}

			@Override
			public void redo() {
				done.add("redo " + n);
			}
		};
	}

	@Test
	public void keepsTheTenNewestSteps() {
		QFSteps steps = new QFSteps();
		for (int i = 1; i <= 11; i++) steps.add(step(i));
		assertEquals(10, steps.getUndoCount());
		// Eleven undos on ten kept steps: the last undo logs nothing, and step 1 was already
		// dropped, so the tenth entry is undo 2.
		for (int i = 0; i < 11; i++) steps.undo();
		assertEquals(10, done.size());
		assertEquals("undo 2", done.get(9));
		steps.redo();
		assertEquals("redo 2", done.get(10));
	}

	@Test
	public void aNewStepDropsWhatCouldBeRedone() {
		QFSteps steps = new QFSteps();
		steps.add(step(1));
		steps.undo();
		steps.add(step(2));
		assertEquals(0, steps.getRedoCount());
		steps.redo();
		assertEquals(1, done.size());
	}
}

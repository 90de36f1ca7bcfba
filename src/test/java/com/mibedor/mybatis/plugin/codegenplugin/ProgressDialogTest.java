/*
 * Opens ProgressDialog's window on the default display. A runnable queued before the window opens
 * presses the window's first child, times the press and counts the open shells, then closes the
 * window so monitor() returns. The press must take at least five seconds and leave one shell open.
 */
package com.mibedor.mybatis.plugin.codegenplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * The progress test window of ProgressDialog.monitor().
 */
public class ProgressDialogTest {

	@Test
	public void goRunsFiveStepsThenWindowCloses() {
		Display display = Display.getDefault();
		long[] millis = new long[1];
		int[] shellsAfter = new int[1];
		display.asyncExec(() -> {
			Shell shell = display.getShells()[0];
			long start = System.currentTimeMillis();
			// notifyListeners runs the listeners before it returns, so the measured time covers
			// the whole run.
			shell.getChildren()[0].notifyListeners(SWT.Selection, new Event());
			millis[0] = System.currentTimeMillis() - start;
			shellsAfter[0] = display.getShells().length;
			shell.close();
		});
		// monitor blocks in the display's event loop, which is where the queued runnable runs.
		new ProgressDialog().monitor();
		assertTrue(millis[0] + " ms", millis[0] >= 5000);
		assertEquals(1, shellsAfter[0]);
	}
}

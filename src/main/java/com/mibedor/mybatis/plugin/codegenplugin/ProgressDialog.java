/*
 * Shows a modal progress dialog whose task does no work: it only sleeps and advances the progress
 * bar. monitor(Shell) opens the dialog over a shell supplied by the caller and returns when the
 * task ends. monitor() instead builds its own shell with a button, and each button press opens a
 * second dialog with a slower, labelled five-step task. It then runs the SWT event loop until that
 * window is closed. main starts the standalone variant.
 */
package com.mibedor.mybatis.plugin.codegenplugin;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ProgressDialog {

        public void monitor(Shell shell) {
                ProgressMonitorDialog pmd = new ProgressMonitorDialog(shell);

                IRunnableWithProgress rwp = new IRunnableWithProgress() {
                        public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                                // The runnable only sleeps and advances the bar. Total is 6 units:
                                // one at once, then five in about 1.25 s (5 × 250 ms).
                                monitor.beginTask("正在生成代码......", 6);
                                monitor.worked(1);
                                
                                for (int i = 0; i < 5; i++) {
                                        try {
                                                // An interrupted sleep is ignored and the loop
                                                // simply goes on to the next step.
                                                Thread.sleep(250);
                                        } catch (Throwable e) {
                                        }
                                        monitor.worked(1);
                                }
                                monitor.done();
                        }

                };

                try {
                        // With fork false the runnable runs in the UI thread, and with cancelable
                        // false the dialog shows no usable cancel button.
                        pmd.run(false, false, rwp);
                } catch (InvocationTargetException e1) {
                        // An InvocationTargetException wraps whatever the runnable threw; both
                        // exceptions are only printed, so the caller never sees a failure.
                        e1.printStackTrace();
                } catch (InterruptedException e1) {
                        e1.printStackTrace();
                }
        }

        public void monitor() {
                Display display = Display.getDefault();
                // The shell is created on the default display obtained above, and the button
                // handler uses it as the dialog's parent.
                Shell shell = new Shell();
                shell.setSize(550, 350);
                shell.setLocation(450, 200);
                shell.setText("进度条对话框测试");
                shell.setLayout(new RowLayout());
                
                Button button = new Button(shell, SWT.BORDER | SWT.CENTER);
                button.setText("     GO     ");
                button.addSelectionListener(new SelectionAdapter() {
                        public void widgetSelected(SelectionEvent e) {
                                System.out.println("开始2");
                                ProgressMonitorDialog pmd = new ProgressMonitorDialog(shell);

                                IRunnableWithProgress rwp = new IRunnableWithProgress() {
                                        public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                                                // Five units, one per second, so the dialog runs for
                                                // about 5 s and the label steps through "第1次循环" to
                                                // "第5次循环".
                                                monitor.beginTask("开始执行......", 5);
                                                for (int i = 0; i < 5; i++) {
                                                        try {
                                                                Thread.sleep(1000);
                                                        } catch (Throwable e) {
                                                        }
                                                        monitor.setTaskName("第" + (i + 1) + "次循环");
                                                        monitor.worked(1);
                                                }
                                                monitor.done();
                                        }

                                };

                                try {
                                        // Runs inside the button's selection handler, so the
                                        // window's own event loop waits until the dialog finishes.
                                        pmd.run(false, false, rwp);
                                } catch (InvocationTargetException e1) {
                                        e1.printStackTrace();
                                } catch (InterruptedException e1) {
                                        e1.printStackTrace();
                                }
                        }
                });
                shell.open();
                // readAndDispatch returns false when no event is waiting, and the thread then
                // sleeps until the next event; the loop ends once the shell is disposed.
                while (!shell.isDisposed()) {
                        if (!display.readAndDispatch())
                                display.sleep();
                }
        }

        public static void main(String[] args) {
                new ProgressDialog().monitor();
        }
}

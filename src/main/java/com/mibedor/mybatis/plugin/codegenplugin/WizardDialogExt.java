/*
 * Wizard dialog that sets the shell style to exactly dialog trim plus application modal, replacing
 * the parent's style so other application windows are blocked.
 */
package com.mibedor.mybatis.plugin.codegenplugin;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/** 
* @ClassName: WizardDialogExt 
* @Description: 向导窗口扩展类
*/
public class WizardDialogExt extends WizardDialog {
	public WizardDialogExt(Shell parentShell, IWizard newWizard) {
		super(parentShell, newWizard);
		setShellStyle(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
	}
}

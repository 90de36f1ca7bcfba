/*
 * Wizard with a single WizardPageOne; Finish validates the page inputs and runs code generation,
 * and the wizard closes only when both steps return 0.
 */
package com.mibedor.mybatis.plugin.codegenplugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.graphics.RGB;

public class WizardWindow extends Wizard {
	
	public WizardPageOne pageOne;
	private IFile selectedFile;  
	private boolean validate;
	private String message;
	
	public WizardWindow(IFile selectedFile) {
		this.setWindowTitle("Generated"); //设置它的窗口标题  
		setNeedsProgressMonitor(true);//显示进度条
		setTitleBarColor(new RGB(255, 0, 0));
		this.selectedFile = selectedFile; 
	}
	
	/**  
	 * 返回 验证状态    
	 * @return validate  
	 */
	public boolean isValidate() {
		return validate;
	}

	/**
	 * 返回 提示信息
	 * @return message
	 */
	public String getMessage() {
		return message;
	}

	@Override  
    public boolean canFinish() {  
        // Finish stays enabled regardless of page completeness; performFinish returning false
        // keeps the wizard open.
        return true;  
    }  

	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		return super.getNextPage(page);
	}
	
	@Override
	public boolean performCancel() {
		return super.performCancel();
	}
	
	@Override
	public void addPages() {
		pageOne = new WizardPageOne();  
        addPage(pageOne); 
	}
	
	@Override
	public boolean performFinish() {
		boolean ret = false;
		
		// Generation runs only when validation returns 0; any nonzero generation result also
		// returns false.
		if(pageOne.validInputContent() == 0)
			ret = pageOne.executeGenerated() == 0;
		
		return ret;
	}
	
}

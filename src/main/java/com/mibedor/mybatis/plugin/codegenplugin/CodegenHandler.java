/*
 * Command handler run on a selected config file. It loads the file into XmlUtil, checks that the
 * database connection settings could be read, and only then opens the wizard on that file. If the
 * settings cannot be read it shows an error box instead. It always returns null.
 */
package com.mibedor.mybatis.plugin.codegenplugin;

import com.mibedor.mybatis.config.XmlUtil;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

/** 
* @ClassName: CodegenHandler 
* @Description: 右键生成配置文件时执行的命令：读取配置并打开代码生成向导
*/
public class CodegenHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The first selected element is cast to IFile. The checked getters throw
		// ExecutionException when there is no selection or no active shell.
		IFile file = (IFile) ((IStructuredSelection) HandlerUtil.getCurrentSelectionChecked(event)).getFirstElement();
		Shell shell = HandlerUtil.getActiveShellChecked(event);
		XmlUtil.init(file.getLocation().toString());
		// XmlUtil.init must run before this check. WizardTest shows that a config holding non-XML
		// text reaches this branch and no wizard opens.
		if (!XmlUtil.initJdbcConnection()) {
			MessageDialog.openError(shell, "错误", "读取数据库连接配置失败，请检查"+file.getName()+"。");
			return null;
		}
		// open blocks until the wizard closes, because a wizard dialog is modal.
		new WizardDialogExt(shell, new WizardWindow(file)).open();
		return null;
	}
}

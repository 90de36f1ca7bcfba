package workbench;

import com.mibedor.mybatis.plugin.codegenplugin.CodegenHandler;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Collections;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISources;

/**
 * Stand-in for the Eclipse workbench, which can't run here: it does the workbench's part for the
 * plug-in and no more. It makes the Display and the Shell, hands the generator config whose path it
 * is given as the selected IFile (a stand-in that answers getLocation and getName), and calls the
 * handler that plugin.xml registers with an ExecutionEvent carrying that selection and shell.
 */
public class Workbench {

	public static void main(String[] args) throws Exception {
		Display display = new Display();
		Shell shell = new Shell(display);
		new CodegenHandler().execute(event(args[0], shell));
		display.dispose();
	}

	/**
	 * The event that the workbench hands the handler when the config is right-clicked.
	 */
	public static ExecutionEvent event(String configPath, Shell shell) {
		File config = new File(configPath).getAbsoluteFile();
		IFile file = (IFile) Proxy.newProxyInstance(IFile.class.getClassLoader(), new Class<?>[] { IFile.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "getLocation":
						return Path.fromOSString(config.getPath());
					case "getName":
						return config.getName();
					default:
						// Even hashCode, equals and toString, which Proxy routes through this
						// handler, throw here, unlike a workspace IFile.
						throw new UnsupportedOperationException(method.getName());
					}
				});
		EvaluationContext context = new EvaluationContext(null, file);
		context.addVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME, new StructuredSelection(file));
		context.addVariable(ISources.ACTIVE_SHELL_NAME, shell);
		// getCommand gives null here, unlike in the workbench, which passes the command being run.
		return new ExecutionEvent(null, Collections.emptyMap(), null, context);
	}
}

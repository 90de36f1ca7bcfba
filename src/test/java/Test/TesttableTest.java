/*
 * Drives Testtable's window from outside. A second thread posts a script to the main thread's
 * display once that display exists. The script fires focus-out on the SQL box, records the table
 * rows, sets Integer in the table's type editor, selects the second mapper and presses the confirm
 * button. Testtable.main runs the window on the test thread and returns once the script closes the
 * shell. The test then reads the mapper file written into the working folder and checks what the
 * script collected in the shared lists.
 */
package Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mibedor.mybatis.codegen.TableColumModel;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * Testtable's window, started by its main against MariaDB through testtable.url.
 */
public class TesttableTest {

	@Test
	public void losingFocusListsQueryAndFillsFoundColumns() throws Exception {
		System.setProperty("testtable.url", "jdbc:mysql://127.0.0.1:3306/user_integration");
		Thread main = Thread.currentThread();
		List<String[]> rows = new ArrayList<String[]>();
		List<RGB> urlBackground = new ArrayList<RGB>();
		List<String> urlModel = new ArrayList<String>();
		AtomicBoolean done = new AtomicBoolean();
		Runnable script = () -> {
			Shell shell = null;
			for (Shell open : Display.getCurrent().getShells()) {
				// The last shell titled "Table Example" is kept. Until that shell exists the
				// script returns early, and the poller posts it again.
				shell = open.getText().equals("Table Example") ? open : shell;
			}
			// getAndSet lets the body run only once, and the same flag ends the poller's loop.
			if (shell == null || done.getAndSet(true)) {
				return;
			}
			for (Control control : shell.getChildren()) {
				if (control instanceof Text && (control.getStyle() & SWT.MULTI) != 0) {
					// Focus-out on the multi-line text starts the analysis of the query. The rows
					// are read right after this, so they must be filled by then.
					control.notifyListeners(SWT.FocusOut, new Event());
				}
			}
			for (Control control : shell.getChildren()) {
				if (control instanceof Table && !control.isDisposed()) {
					for (TableItem item : ((Table) control).getItems()) {
						rows.add(new String[] { item.getText(0), item.getText(1), item.getText(2), item.getText(3), item.getText(4) });
					}
					// Row 7 is the url column, which the database lacks. The background of its
					// Java-type cell is recorded to check the orange mark.
					urlBackground.add(((Table) control).getItem(7).getBackground(2).getRGB());
					for (Control editor : ((Table) control).getChildren()) {
						// Setting Integer in the table's type editor is the choice that
						// reLoadTableColumModelList is expected to pick up below.
						if (editor instanceof CCombo) {
							((CCombo) editor).setText("Integer");
						}
					}
				}
			}
			// The reloaded list must carry the chosen type, so url gives "INTEGER Integer".
			for (TableColumModel model : Testtable.reLoadTableColumModelList()) {
				if (model.getName().equals("url")) {
					urlModel.add(model.getType() + " " + model.getJavaSimpleType());
				}
			}
			// The button writes into the mapper chosen in the combo.
			for (Control control : shell.getChildren()) {
				if (control instanceof CCombo) {
					((CCombo) control).select(1);
				}
			}
			for (Control control : shell.getChildren()) {
				if (control instanceof Button && ((Button) control).getText().contains("确")) {
					// MouseUp is sent to the button whose text contains 确, which writes the files.
					control.notifyListeners(SWT.MouseUp, new Event());
				}
			}
			// Closing the shell lets Testtable.main return on the test thread.
			shell.close();
		};
		// A Display takes runnables only once it is made, so the script is posted until it has run. findDisplay
		// already returns a Display that main is still making, whose asyncExec then throws: it is posted again.
		Thread workbench = new Thread(() -> {
			while (!done.get()) {
				// findDisplay returns the display bound to the main thread, or null while none
				// exists.
				Display display = Display.findDisplay(main);
				try {
					if (display != null) {
						display.asyncExec(script);
					}
				} catch (RuntimeException notMadeYet) {
				}
				try {
					// The thread polls every 200 ms, and an interrupt ends it.
					Thread.sleep(200);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		// The button's paths are Windows paths: here they name files in the working folder.
		File mapper = new File("E:\\git\\blf1\\blf1-sd\\blf1-sd-dao\\src\\main\\resources\\mapper\\ItgModuleListMapper.xml");
		File model = new File("E:\\git\\blf1\\blf1-sd\\blf1-sd-dao\\src\\main\\java\\com\\belle\\scm\\sd\\dao\\model\\ItgModuleListDefaultModel.java");
		// The mapper starts as a bare mapper element for the button to add to. Both files are
		// deleted in the finally block, even if main throws.
		Files.write(mapper.toPath(), "<mapper namespace=\"module\"/>".getBytes());
		String xml;
		try {
			workbench.start();
			// main blocks here, running the window, until the script closes it.
			Testtable.main(new String[0]);
			xml = new String(Files.readAllBytes(mapper.toPath()), "UTF-8");
		} finally {
			mapper.delete();
			model.delete();
		}
		assertTrue(xml.contains("<select id=\"SelectListByVoItgModuleListDefaultModel\""));
		// There are 16 rows: the tables first, then the outer query's columns, as rows 0, 2, 3 and
		// 13 show.
		assertEquals(16, rows.size());
		assertArrayEquals(new String[] { "itg_menu_list", "table", "ItgMenuList", "", "" }, rows.get(0));
		assertEquals("itg_application", rows.get(2)[0]);
		assertArrayEquals(new String[] { "a.menu_no", "column", "menuNo", "String", "菜单编号" }, rows.get(3));
		assertArrayEquals(new String[] { "d.right_value", "column", "rightValue", "Integer", "权限值" }, rows.get(13));
		// The url row keeps its property name but has no Java type, because the database has no
		// such column.
		assertArrayEquals(new String[] { "url", "" }, new String[] { rows.get(7)[2], rows.get(7)[3] });
		assertEquals(new RGB(255, 153, 0), urlBackground.get(0));
		// The type chosen for a column not found is what the button generates with.
		assertEquals(Arrays.asList("INTEGER Integer"), urlModel);
	}
}

/*
 * Runs the real handler and wizard on one display. runWizard creates a parent shell, sets up a
 * repeating timer, and then calls the handler, which blocks inside the dialog until the wizard
 * closes. Each timer tick either answers one message box or runs the given script once on the
 * wizard. Each test first copies the example folder into a temporary project, so generated files
 * land there. Helpers find page controls by type and style, type the query, press Next, read table
 * rows and press Finish. A failure inside the script is stored and thrown again after the handler
 * returns.
 */
package com.mibedor.mybatis.plugin.codegenplugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mibedor.mybatis.config.XmlUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import workbench.Workbench;

/**
 * The wizard, opened by the handler on a copy of the README's example project, against
 * MariaDB. Message boxes are answered with OK, and their texts kept in messages.
 */
public class WizardTest {

	/**
	 * The query joins two tables. full_url is an alias for an expression, not a table column, so
	 * the database lookup cannot find it.
	 */
	private static final String SQL = "select a.menu_no, a.menu_name, d.right_value, CONCAT(d.module_url, a.menu_no) full_url"
			+ " from itg_menu_list a left join itg_module_list d on a.module_no = d.module_no";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Display.getDefault binds to the test thread, which also runs the handler and the timer.
	 */
	private final Display display = Display.getDefault();
	private final List<String> messages = new ArrayList<String>();
	/**
	 * Set by the timer when the script throws, and thrown again by runWizard.
	 */
	private Throwable failure;
	private File project;

	@Before
	public void copyExampleProject() throws Exception {
		project = folder.getRoot();
		// The path is relative to the working directory, and each file keeps its relative path
		// under the project root.
		Path example = Paths.get("example");
		try (Stream<Path> files = Files.walk(example)) {
			for (Path path : (Iterable<Path>) files::iterator) {
				Path target = project.toPath().resolve(example.relativize(path).toString());
				// Files.walk lists a folder before its contents, so each target folder exists
				// before files are copied into it.
				if (Files.isDirectory(path)) {
					Files.createDirectories(target);
				} else {
					Files.copy(path, target);
				}
			}
		}
	}

	@Test
	public void handlerOpensWizardOnSelectedConfig() throws Throwable {
		List<Object> pages = new ArrayList<Object>();
		runWizard(dialog -> {
			pages.add(dialog.getCurrentPage());
			// The page's controls reach x 685 and y 495: the page is laid out large enough to show them.
			assertTrue(page(dialog).getSize().toString(), page(dialog).getSize().x >= 685 && page(dialog).getSize().y >= 495);
		});
		assertTrue(pages.get(0) instanceof WizardPageOne);
		// The handler gave the selected file's location to XmlUtil.
		assertEquals(new File(project, "generatorConfig.xml").getPath(), XmlUtil.getFilePath());
	}

	@Test
	public void handlerReportsUnreadableConfigAndOpensNoWizard() throws Throwable {
		// The config is overwritten with non-XML text.
		Files.write(new File(project, "generatorConfig.xml").toPath(), "not a config".getBytes());
		List<Object> pages = new ArrayList<Object>();
		runWizard(dialog -> pages.add(dialog));
		// No wizard opened, so the script never ran.
		assertTrue(pages.isEmpty());
		assertTrue(messages.get(0), messages.get(0).contains("读取数据库连接配置失败"));
	}

	@Test
	public void nextListsTablesColumnsAndMappers() throws Throwable {
		runWizard(dialog -> {
			Composite page = analyse(dialog, SQL);
			// Tables come first. Each gets a class name made from its camel-cased name and empty
			// type and comment cells.
			assertArrayEquals(new String[] { "itg_menu_list", "table", "ItgMenuList", "", "" }, row(page, 0));
			assertArrayEquals(new String[] { "itg_module_list", "table", "ItgModuleList", "", "" }, row(page, 1));
			assertArrayEquals(new String[] { "a.menu_name", "column", "menuName" }, Arrays.copyOf(row(page, 3), 3));
			assertEquals("CONCAT(d.module_url, a.menu_no) full_url", row(page, 5)[0]);
			// There are six rows: two tables and four columns.
			assertEquals(6, child(page, Table.class).getItemCount());
			// The mapper combo offers one file per table, named from its class name plus
			// Mapper.xml.
			assertArrayEquals(new String[] { "ItgMenuListMapper.xml", "ItgModuleListMapper.xml" }, child(page, CCombo.class).getItems());
		});
		assertTrue(messages.isEmpty());
	}

	@Test
	public void nextWarnsOnEmptySqlAndReportsUnparsableSql() throws Throwable {
		runWizard(dialog -> {
			// An empty query gives a warning, and an unparsable one gives an error. The table
			// stays empty in both cases.
			analyse(dialog, "");
			analyse(dialog, "select from where");
			assertEquals(0, child(page(dialog), Table.class).getItemCount());
		});
		// Messages are recorded in the order the timer answers them.
		assertEquals("请输入SQL查询命令。", messages.get(0));
		assertEquals("SQL查询表错误，请检查输入的SQL查询命令！", messages.get(1));
	}

	@Test
	public void foundColumnsGetTypeAndCommentOthersTurnOrange() throws Throwable {
		runWizard(dialog -> {
			Composite page = analyse(dialog, SQL);
			assertArrayEquals(new String[] { "a.menu_no", "column", "menuNo", "String", "菜单编号" }, row(page, 2));
			assertArrayEquals(new String[] { "d.right_value", "column", "rightValue", "Integer", "权限值" }, row(page, 4));
			// full_url is not found in the database, so its type and comment are empty.
			assertArrayEquals(new String[] { "CONCAT(d.module_url, a.menu_no) full_url", "column", "fullUrl", "", "" }, row(page, 5));
			Table table = child(page, Table.class);
			// The unfound row's Java-type cell turns orange, while a found row keeps the table's
			// background.
			assertEquals(new RGB(255, 153, 0), table.getItem(5).getBackground(2).getRGB());
			assertEquals(table.getBackground(), table.getItem(2).getBackground(2));
			assertEquals(3, table.getChildren().length);
		});
	}

	@Test
	public void choosingMapperNamesModel() throws Throwable {
		runWizard(dialog -> {
			Composite page = analyse(dialog, SQL);
			child(page, CCombo.class).select(1);
			// Choosing the second mapper fills the model name with its base name plus
			// DefaultModel.
			assertEquals("ItgModuleListDefaultModel", child(page, Text.class, SWT.SINGLE).getText());
		});
	}

	@Test
	public void finishWritesModelAndMapperThenAsksToReplaceThem() throws Throwable {
		// These are the paths Finish writes to when the first mapper is chosen.
		File model = new File(project, "src/main/java/com/example/model/ItgMenuListDefaultModel.java");
		File mapper = new File(project, "src/main/resources/mapper/ItgMenuListMapper.xml");
		runWizard(dialog -> {
			prepareFinish(dialog);
			finish(dialog);
			assertEquals("代码自动生成已完成。", messages.get(0));
			assertTrue(model.exists());
			// After a successful Finish the dialog is closed, so getShell returns null.
			assertNull(dialog.getShell());
		});
		// The second run meets the existing files. The timer answers both replace questions with
		// OK.
		runWizard(dialog -> {
			prepareFinish(dialog);
			finish(dialog);
		});
		assertTrue(messages.get(1).contains("Model文件已存在"));
		assertTrue(messages.get(2).contains("[SelectListByVoItgMenuListDefaultModel]"));
		assertEquals("代码自动生成已完成。", messages.get(3));
		String java = new String(Files.readAllBytes(model.toPath()), "UTF-8");
		assertTrue(java.startsWith("package com.example.model;"));
		assertTrue(java.contains("\t* 菜单编号\n\t*/\n\tprivate String menuNo;"));
		assertTrue(java.contains("private Integer rightValue;"));
		assertTrue(java.contains("public void setFullUrl(String fullUrl) {"));
		String xml = new String(Files.readAllBytes(mapper.toPath()), "UTF-8");
		// After the second run the resultMap and the select each occur once, so they were
		// replaced, not duplicated.
		assertEquals(1, xml.split("<resultMap id=\"ItgMenuListDefaultModelResultMap\" type=\"com.example.model.ItgMenuListDefaultModel\"").length - 1);
		assertTrue(xml.contains("<result column=\"right_value\" property=\"rightValue\" jdbcType=\"INTEGER\"/>"));
		assertEquals(1, xml.split("<select id=\"SelectListByVoItgMenuListDefaultModel\"").length - 1);
		assertTrue(xml.contains("<if test=\"fullUrl != null\">and full_url=#{fullUrl}</if>"));
	}

	@Test
	public void finishReportsEmptyModelNameMissingMapperAndUnwritableModel() throws Throwable {
		File modelFolder = new File(project, "src/main/java/com/example/model");
		runWizard(dialog -> {
			prepareFinish(dialog);
			// An empty model name must block Finish with a warning.
			child(page(dialog), Text.class, SWT.SINGLE).setText("");
			finish(dialog);
			// The project has no ItgModuleListMapper.xml.
			child(page(dialog), CCombo.class).select(1);
			finish(dialog);
			// Removing the model folder, after emptying it so the delete succeeds, makes the model
			// file impossible to write.
			new File(modelFolder, "ItgModuleListDefaultModel.java").delete();
			new File(modelFolder, ".gitkeep").delete();
			modelFolder.delete();
			finish(dialog);
			// Each failure leaves the wizard open.
			assertNotNull(dialog.getShell());
		});
		assertEquals("请输入Model名称。", messages.get(0));
		assertTrue(messages.get(1), messages.get(1).startsWith("加载文件ItgModuleListMapper.xml错误"));
		assertTrue(messages.get(2), messages.get(2).contains("ItgModuleListDefaultModel.java"));
		assertEquals(3, messages.size());
		// None of the failed attempts wrote a mapper.
		assertFalse(new File(project, "src/main/resources/mapper/ItgModuleListMapper.xml").exists());
		assertFalse(new File(project, "src/main/java/com/example/model/DefaultModel.java").exists());
	}

	/**
	 * Does the workbench's part: the handler, given the copied config, opens the wizard; the script
	 * runs in its event loop, then closes it.
	 */
	private void runWizard(Consumer<WizardDialog> script) throws Throwable {
		Shell shell = new Shell(display);
		// The timer is set up before the handler blocks, so that it runs inside the dialog's event
		// loop.
		display.timerExec(100, new Runnable() {
			// Makes the script run only once per runWizard, even if the dialog stays open
			// afterwards.
			private boolean ran;

			public void run() {
				if (shell.isDisposed()) {
					return;
				}
				// The timer is set again before the work below. When the script opens a modal
				// message box, the next tick can still fire inside that box's loop and answer it.
				display.timerExec(100, this);
				for (Shell open : display.getShells()) {
					// Message boxes are handled first, one per tick. Their label text is stored
					// and the box is answered with OK.
					if (open.getData() instanceof MessageDialog) {
						messages.add(labels(open));
						((MessageDialog) open.getData()).close();
						return;
					} else if (open.getData() instanceof WizardDialog && !ran) {
						ran = true;
						WizardDialog dialog = (WizardDialog) open.getData();
						try {
							script.accept(dialog);
						} catch (Throwable t) {
							failure = t;
						}
						// The wizard is closed even when the script failed, so the handler
						// returns.
						dialog.close();
						return;
					}
				}
			}
		});
		// Workbench.event builds an event that selects the copied config and provides the shell.
		// execute returns only after the wizard closes.
		new CodegenHandler().execute(Workbench.event(new File(project, "generatorConfig.xml").getPath(), shell));
		// Disposing the shell also stops the timer, which checks isDisposed.
		shell.dispose();
		if (failure != null) {
			throw failure;
		}
	}

	private static String labels(Composite parent) {
		String text = "";
		for (Control control : parent.getChildren()) {
			// Label texts are joined depth-first. Nested composites are searched, and other
			// controls add nothing.
			text += control instanceof Label ? ((Label) control).getText() : control instanceof Composite ? labels((Composite) control) : "";
		}
		return text;
	}

	private static Composite page(WizardDialog dialog) {
		// The page's control holds the content composite as its first child.
		return (Composite) ((Composite) dialog.getCurrentPage().getControl()).getChildren()[0];
	}

	private static <T extends Control> T child(Composite parent, Class<T> type) {
		return child(parent, type, SWT.NONE);
	}

	/**
	 * The page's first live control of that type and style.
	 */
	private static <T extends Control> T child(Composite parent, Class<T> type, int style) {
		for (Control control : parent.getChildren()) {
			// Every bit of the given style must be set, so SWT.NONE, which is 0, matches any
			// style. Disposed controls are skipped.
			if (type.isInstance(control) && !control.isDisposed() && (control.getStyle() & style) == style) {
				return type.cast(control);
			}
		}
		return null;
	}

	/**
	 * Types the query and presses Next.
	 */
	private static Composite analyse(WizardDialog dialog, String sql) {
		Composite page = page(dialog);
		child(page, Text.class, SWT.MULTI).setText(sql);
		// The first button on the page is the analysis button, and it is pressed with MouseUp.
		child(page, Button.class).notifyListeners(SWT.MouseUp, new Event());
		return page;
	}

	private static String[] row(Composite page, int index) {
		TableItem item = child(page, Table.class).getItem(index);
		return new String[] { item.getText(0), item.getText(1), item.getText(2), item.getText(3), item.getText(4) };
	}

	/**
	 * Analyses the query, gives the unknown column a type in its editor and chooses the first mapper.
	 */
	private static void prepareFinish(WizardDialog dialog) {
		Composite page = analyse(dialog, SQL);
		// The CCombo inside the table is the type editor for the unfound column. Giving it String
		// lets Finish go ahead.
		child(child(page, Table.class), CCombo.class).setText("String");
		child(page, CCombo.class).select(0);
	}

	private static void finish(WizardDialog dialog) {
		for (Control control : dialog.getShell().getChildren()) {
			finishButton(control);
		}
	}

	private static void finishButton(Control control) {
		// The & mnemonic marker is removed before the label is compared.
		if (control instanceof Button && ((Button) control).getText().replace("&", "").equals("Finish")) {
			control.notifyListeners(SWT.Selection, new Event());
		} else if (control instanceof Composite) {
			// The Finish button sits in nested composites, so the search goes down recursively.
			for (Control child : ((Composite) control).getChildren()) {
				finishButton(child);
			}
		}
	}
}

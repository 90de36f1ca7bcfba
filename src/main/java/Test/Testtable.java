/*
 * Runs an SWT window that turns a typed SQL query into a model class and a mapper XML entry. When
 * the SQL box loses focus, the table and column names are parsed into the grid: one row per table
 * marked "table" and one per column marked "column". Column metadata is then fetched over JDBC and
 * matched to the column rows, and rows without a match get in-cell editors. The submit button
 * validates the rows, rebuilds the model list from them and hands it to the Java and mapper XML
 * generators. Every widget and list is a static field, so all methods share one window's state.
 */
package Test;

import com.mibedor.mybatis.codegen.ConnectionUtils;
import com.mibedor.mybatis.codegen.GeneratedJavaFile;
import com.mibedor.mybatis.codegen.GeneratedMapperXmlFile;
import com.mibedor.mybatis.codegen.JavaMysqlTypeUtils;
import com.mibedor.mybatis.codegen.JsqlparserUtils;
import com.mibedor.mybatis.codegen.TableColumModel;
import com.mibedor.mybatis.codegen.TableUtils;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class Testtable {
	private static Shell shell;
	private static Text text;
	private static Table table;
	private static CCombo combo_mapperxml;
	private static Text text_pre_modelname;
	/**
	 * Table names from the last analysis, passed to the metadata lookup; each focus loss replaces
	 * the list rather than appending to it.
	 */
	private static List<String> tableNameList = new ArrayList<String>();
	/**
	 * Cleared column names from the last analysis, in select-list order, also passed to the
	 * metadata lookup.
	 */
	private static List<String> columnList = new ArrayList<String>();
	/**
	 * Column metadata fetched from the database; checkModelColName and getTableColumModelByName
	 * search it by name, and submit replaces it with the list rebuilt from the grid.
	 */
	private static List<TableColumModel> tableColumModelList = new ArrayList<TableColumModel>();

	/**
	 * Opens a MySQL connection, loads metadata for the analysed tables and columns, then matches
	 * the grid against it; any failure is only printed and leaves tableColumModelList as it was.
	 */
	public static void getTableColumModelList() {
		try {
			String driver = "com.mysql.jdbc.Driver";
			String url = "jdbc:mysql://203.0.113.10:3306/user_integration?useUnicode=true&characterEncoding=utf-8";
			// The system property testtable.url, when set, points the try-out at another database.
			url = System.getProperty("testtable.url", url);
			String user = "YOUR_DB_USER";
			String password = "YOUR_DB_PASSWORD";
			Connection conn = ConnectionUtils.getConnection(driver, url, user,
					password);

			tableColumModelList = TableUtils.getTableNameCOLUMNS(tableNameList,
					columnList, conn);
			// Must follow the fetch, since the grid is matched against the list just assigned.
			checkModelColName();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Grid cells are 0 SQL text, 1 row kind, 2 model property name, 3 model type and 4 comment;
	 * only rows not marked "table" are checked.
	 */
	public static void checkModelColName() {
		try {
			TableItem[] items = table.getItems();
			String modelColName = "";
			boolean haserr = false;
			for (int i = 0; i < items.length; i++) {
				if (!"table".equals(items[i].getText(1))) {
					// The property name is converted back to underscore form so it can be compared
					// with the fetched names.
					modelColName = TableUtils
							.convertJaveBeanStrToUnderLine(items[i]
									.getText(2));
					haserr = true;
					for (TableColumModel tmp : tableColumModelList) {
						if (tmp.getName().equals(modelColName)) {
							items[i].setText(3, tmp.getJavaSimpleType());
							items[i].setText(4, tmp.getComment());
							haserr = false;
							break;
						}
					}

					// No fetched column had that name, so the property cell turns orange and
					// editors for property name, comment and type are laid over cells 2, 4 and 3.
					if (haserr) {
						items[i].setBackground(2, new Color(Display
								.getCurrent(), 255, 153, 0));

						// 可编辑的
						final TableEditor editor_col2 = new TableEditor(table);
						final Text text_col2 = new Text(table, SWT.BORDER);
						text_col2.setText(items[i].getText(2));
						text_col2.setBackground(new Color(Display
								.getCurrent(), 255, 153, 0));
						editor_col2.grabHorizontal = true;
						editor_col2.setEditor(text_col2, items[i], 2);
						// Copies each keystroke back into the item, since validation and
						// rebuilding read item text, not the editor widgets.
						text_col2.addModifyListener(new ModifyListener() {
							public void modifyText(ModifyEvent e) {
								editor_col2.getItem().setText(2,
										text_col2.getText());
							}
						});

						// 可编辑的
						final TableEditor editor_col4 = new TableEditor(table);
						final Text text_col4 = new Text(table, SWT.BORDER);
						text_col4.setText(items[i].getText(4));
						editor_col4.grabHorizontal = true;
						editor_col4.setEditor(text_col4, items[i], 4);
						text_col4.addModifyListener(new ModifyListener() {
							public void modifyText(ModifyEvent e) {
								editor_col4.getItem().setText(4,
										text_col4.getText());
							}
						});

						final TableEditor editor1 = new TableEditor(table);
						final CCombo combo_modelType = new CCombo(
								table, SWT.BORDER);
						List<String> list = JavaMysqlTypeUtils
								.getSimpleJavaListSort();
						for (String txt : list) {
							combo_modelType.add(txt);
						}
						combo_modelType.setText(items[i].getText(3));

						editor1.grabHorizontal = true;
						editor1.setEditor(combo_modelType, items[i], 3);

						combo_modelType.addModifyListener(new ModifyListener() {
							public void modifyText(ModifyEvent e) {
								editor1.getItem().setText(3,
										combo_modelType.getText());
							}
						});
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false at the first non-table row whose property name or type is empty, after showing
	 * one dialog; an exception is printed and leaves the result true.
	 */
	public static boolean validTableColNameType() {
		boolean ret = true;
		try {
			TableItem[] items = table.getItems();
			for (int i = 0; i < items.length; i++) {
				if (!"table".equals(items[i].getText(1))) {
					if (items[i].getText(2) == null
							|| "".equals(items[i].getText(2))) {
						MessageDialog.openConfirm(shell, "提交", "请输入Model属性名称");
						ret = false;
						break;
					}
					if (items[i].getText(3) == null
							|| "".equals(items[i].getText(3))) {
						MessageDialog.openConfirm(shell, "提交", "请选择Model属性类型");
						ret = false;
						break;
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static List<TableColumModel> reLoadTableColumModelList() {
		List<TableColumModel> retlist = new ArrayList<TableColumModel>();
		try {
			TableItem[] items = table.getItems();
			String name = "";
			String type = "";
			String comment = "";
			TableColumModel tmp = null;
			for (int i = 0; i < items.length; i++) {
				if (!"table".equals(items[i].getText(1))) {
					name = items[i].getText(2);// model名称
					type = items[i].getText(3);// 类型
					comment = items[i].getText(4);// 备注
					// A row whose cell 2 text equals a fetched name reuses that fetched entry
					// unchanged, so its type and comment come from the database; other rows take
					// type and comment from cells 3 and 4.
					tmp = getTableColumModelByName(name);
					if (tmp == null) {
						tmp = new TableColumModel();
						tmp.setName(name);
						// The MySQL type is looked up from the chosen Java type name.
						tmp.setType(JavaMysqlTypeUtils.getMysqlType(type));
						tmp.setJavaSimpleType(type);
						// An empty comment falls back to the name, e.g. name "leaf" with no
						// comment gets comment "leaf".
						tmp.setComment((comment != null && !"".equals(comment)) ? comment
								: name);
					}
					retlist.add(tmp);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retlist;
	}

	/**
	 * Linear search returning the first entry whose name matches exactly, case included, or null
	 * if none does.
	 */
	public static TableColumModel getTableColumModelByName(String name) {
		for (TableColumModel tmp : tableColumModelList) {
			if (tmp.getName().equals(name)) {
				return tmp;
			}
		}
		return null;
	}

	/**
	 * Same rules as Test1.getClearColumnName but without the " AS " branch, so an alias written
	 * with AS after a plain column is not split off here. Only the prefix before the first dot is
	 * dropped.
	 */
	public static String getClearColumnName(String colname) {
		String ret = "";
		try {
			String colname_UpperCase = colname.toUpperCase();
			if (colname_UpperCase.contains("CONCAT(")) {
				// For "CONCAT(c.app_url,d.module_url) url" this yields " url", which is trimmed to
				// "url" at return.
				ret = colname.substring(colname_UpperCase.lastIndexOf(")") + 1);
			} else if (colname_UpperCase.contains("CASE")
					&& colname_UpperCase.contains("WHEN")) {
				// 取最后一个END关键字之后的别名
				ret = colname.replaceFirst("(?is)^.*\\bEND\\b", "");
			} else if (colname_UpperCase.contains("THEN")
					&& colname_UpperCase.contains("END IF")) {
				// 6 is the length of "END IF"; the alias is whatever follows it.
				ret = colname.substring(colname_UpperCase.indexOf("END IF") + 6);
			} else {
				ret = colname;
			}

			// 去掉表达式后别名前的AS
			if (ret.trim().toUpperCase().startsWith("AS ")) {
				ret = ret.trim().substring(3);
			}

			if (ret.contains(".")) {
				ret = ret.substring(ret.indexOf(".") + 1);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret.trim();
	}

	/**
	 * Adds a label, a Next button and the five-column grid at fixed positions; the SQL box
	 * listeners dispose the grid and call this again, so each call also adds another label and
	 * button.
	 */
	private static void createTable() {
		Label label_sql = new Label(shell, SWT.NONE);
		label_sql.setText("SQL分析结果列表");
		label_sql.setBounds(5, 265, 150, 25);

		Button btn_next = new Button(shell, SWT.NONE);
		btn_next.setText("  下一步  ");
		btn_next.setBounds(300, 260, 50, 25);
		btn_next.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent event) {
			}

			public void mouseDown(MouseEvent event) {
			}

			public void mouseUp(MouseEvent event) {
				// The returned flag is not used; this only shows the validation dialog.
				validTableColNameType();
			}
		});

		// The column order here defines the cell indexes 0 to 4 that every other method reads.
		table = new Table(shell, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);

		TableColumn column = null;
		column = new TableColumn(table, SWT.NONE);
		column.setText("名称");
		column.setWidth(230);
		column = new TableColumn(table, SWT.NONE);
		column.setText("类型");
		column.setWidth(70);

		column = new TableColumn(table, SWT.NONE);
		column.setText("Model属性名");
		column.setWidth(130);

		column = new TableColumn(table, SWT.NONE);
		column.setText("Model属性类型");
		column.setWidth(100);

		column = new TableColumn(table, SWT.NONE);
		column.setText("备注");
		column.setWidth(115);

		table.setBounds(5, 290, 680, 215);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
	}

	public static void createSqlText() {
		text = new Text(shell, SWT.MULTI | SWT.BORDER | SWT.WRAP
				| SWT.V_SCROLL | SWT.H_SCROLL);
		text.setBounds(5, 5, 680, 250);
		text.setToolTipText("输入框失去焦点时自动分析SQL");
		// Clearing the box rebuilds an empty grid.
		text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				String key = text.getText();
				if (key.equals("")) {
					table.pack();
					table.dispose();
					createTable();
				}
			}
		});
		text.addFocusListener(new FocusListener() {
			// Each analysis starts from a fresh grid, then adds the table rows before the column
			// rows.
			public void focusLost(FocusEvent event) {
				try {
					table.dispose();
					createTable();
					String key = text.getText();
					if (key.equals("")) {
						MessageDialog.openConfirm(shell, "提交", "请输入SQL查询命令");
						return;
					}

					String sql = text.getText();
					// A null or empty table or column list, like any parse exception, shows an
					// error and returns before the database lookup.
					List<String> list = JsqlparserUtils.getTableNames(sql);
					String tableBeanName = "";
					if (list != null && list.size() > 0) {
						tableNameList = new ArrayList<String>();
						// Because the combo is used here, createGeneratedLayout must have run
						// before the box can lose focus.
						combo_mapperxml.removeAll();

						for (String name : list) {
							System.out.println("table name: " + name);
							tableBeanName = TableUtils
									.firstCharUporLow(TableUtils
											.convertUnderLineStrToJaveBean(name),
											0);
							// Table rows keep the raw table name in cell 0 and its bean-style name
							// in cell 2.
							TableItem item = new TableItem(table, SWT.NONE);
							item.setText(0, name);
							item.setText(1, "table");
							item.setText(2, tableBeanName);
							tableNameList.add(name);
							// One entry a table; the list is emptied above on each analysis.
							combo_mapperxml.add(tableBeanName + "Mapper.xml");
						}
					} else {
						MessageDialog.openConfirm(shell, "错误",
								"SQL分析表错误，请检查输入的SQL查询命令！");
						return;
					}

					List<String> colList = JsqlparserUtils.getColumnNames(sql);
					System.out.println("text.getText(): " + text.getText());
					if (colList != null && colList.size() > 0) {
						columnList = new ArrayList<String>();
						String modelColName = "";
						for (String name : colList) {

							// Cell 0 keeps the select-list text as written, columnList gets the
							// cleared name, and cell 2 gets its bean-style form.
							modelColName = getClearColumnName(name);
							System.out.println("column name: " + name
									+ " modelColName:" + modelColName);
							TableItem item = new TableItem(table, SWT.NONE);
							item.setText(0, name);
							item.setText(1, "column");
							item.setText(2, TableUtils
									.convertUnderLineStrToJaveBean(modelColName));
							columnList.add(modelColName);
						}
					} else {
						MessageDialog.openConfirm(shell, "错误",
								"SQL分析列错误，请检查输入的SQL查询命令！");
						return;
					}

				} catch (Exception e) {
					MessageDialog.openConfirm(shell, "错误",
							"SQL分析错误，请检查输入的SQL查询命令！");
					return;
				}

				// Reached only when both tables and columns were found.
				getTableColumModelList();
			}

			public void focusGained(FocusEvent event) {
			}
		});
	}

	public static void createGeneratedLayout() {
		Label label_mapperxml = new Label(shell, SWT.NONE);
		label_mapperxml.setText("选择MapperXML：");
		label_mapperxml.setBounds(5, 513, 115, 20);

		combo_mapperxml = new CCombo(shell, SWT.BORDER);
		combo_mapperxml.setBounds(125, 513, 150, 20);
		// Derives the model name from the chosen file, e.g. "MenuMapper.xml" gives
		// "MenuDefaultModel"; text_pre_modelname is assigned further down, but it is only read
		// when the combo changes.
		combo_mapperxml.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				String nametxt = combo_mapperxml.getText().replace("Mapper.xml",
						"");
				nametxt += "DefaultModel";
				text_pre_modelname.setText(nametxt);
			}
		});

		Label label_pre_modelname = new Label(shell, SWT.NONE);
		label_pre_modelname.setText("预生成Model名称：");
		label_pre_modelname.setBounds(315, 513, 115, 20);

		text_pre_modelname = new Text(shell, SWT.BORDER);
		text_pre_modelname.setText("");
		text_pre_modelname.setBounds(435, 513, 245, 20);
	}

	public static void createSubmitBtn() {

		Button btn_submit = new Button(shell, SWT.NONE);
		btn_submit.setText("  确  定  ");
		btn_submit.setBounds(300, 543, 40, 20);
		btn_submit.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent event) {
			}

			public void mouseDown(MouseEvent event) {
			}

			public void mouseUp(MouseEvent event) {
				if (validTableColNameType()) {
					System.out.println("validTableColNameType验证通过。");
					// Replaces the fetched metadata with the grid's rows, so later lookups by name
					// see this list.
					tableColumModelList = reLoadTableColumModelList();
					for (TableColumModel t : tableColumModelList) {
						System.out.println(t.getName() + "," + t.getType()
								+ "," + t.getComment());
					}
					String modelClassName = text_pre_modelname.getText();// 生成的ModelBean
					// With model name "MenuDefaultModel", the select id is
					// "SelectListByVoMenuDefaultModel" and the result map id is
					// "MenuDefaultModelResultMap".
					String selectVoName = "SelectListByVo" + modelClassName;// 生成的select语句id
					String beanClassName = "com.belle.scm.sd.dao.model."
							+ modelClassName;
					String sql = text.getText();
					String modelResultMapName = modelClassName + "ResultMap";// 生成的resultMapid
					// Target files sit under fixed directories; the mapper file name is the combo
					// text, and the Java file name is the model name plus ".java".
					String mapperfileName = "E:\\git\\blf1\\blf1-sd\\blf1-sd-dao\\src\\main\\resources\\mapper\\"
							+ combo_mapperxml.getText();// 更新选中的mapper.xml
					String javafile = "E:\\git\\blf1\\blf1-sd\\blf1-sd-dao\\src\\main\\java\\com\\belle\\scm\\sd\\dao\\model\\"
							+ modelClassName + ".java"; // 生成的model
					String packageName = "com.belle.scm.sd.dao.model";// 包名

					// 创建javaModel类
					try {
						// A failure writing the Java file is only printed, and the mapper step
						// still runs.
						GeneratedJavaFile.createJavaFile(tableColumModelList,
								new File(javafile), packageName, modelClassName);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Both ids are checked against the mapper file; when either check returns
					// false, the user is asked before createMapperXmlFile is called, and declining
					// ends the handler.
					boolean flag1 = GeneratedMapperXmlFile.validMapperXmlFile(
							mapperfileName, selectVoName);
					boolean flag2 = GeneratedMapperXmlFile.validMapperXmlFile(
							mapperfileName, modelResultMapName);

					try {
						if (flag1 && flag2) {
							GeneratedMapperXmlFile.createMapperXmlFile(
									tableColumModelList, selectVoName,
									beanClassName, sql, mapperfileName);
						} else {
							if (MessageDialog.openConfirm(shell, "提示",
									"MapperXML文件已存在指定的元素，是否替换？")) {
								GeneratedMapperXmlFile.createMapperXmlFile(
										tableColumModelList, selectVoName,
										beanClassName, sql, mapperfileName);
							} else {
								return;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		});
	}

	public static void main(String[] args) {
		Display display = new Display();
		shell = new Shell(display);
		shell.setSize(700, 650);
		shell.setText("Table Example");

		// Sample query preloaded into the box; it exercises the CONCAT, CASE and dotted-column
		// branches of getClearColumnName.
		String sql=" select a.menu_no,a.menu_name,a.parent_menu_no,a.module_no,CONCAT(c.app_url,d.module_url) url,d.right_value rights,c.js_url,  \t\tc.app_url,c.app_code,  \t\td.module_url,d.right_value,d.module_code,  \t\tcase when a.module_no is null then 'false' else 'true' end leaf  \tfrom itg_menu_list a\tleft join itg_module_list d on a.module_no = d.module_no and d.enable_flag=1\tleft join itg_application c on d.app_no = c.app_no and c.enable_flag=1\twhere a.project_code='BLF1'\tand exists    (        select 1\t\tfrom itg_module_list x         inner join itg_menu_list y on x.module_no = y.module_no         inner join itg_application z on x.app_no=z.app_no and z.enable_flag=1        where x.enable_flag=1 and a.project_code = y.project_code and y.search_code like concat(a.search_code ,'%')    )\torder by a.level_no,a.order_no";
		createSqlText();
		// Setting the text fires the modify listener before the grid exists; the listener only
		// touches the grid when the text is empty, so this non-empty value causes no grid access.
		text.setText(sql);

		createTable();
		createGeneratedLayout();
		createSubmitBtn();

		shell.open();
		// Dispatches events until the window closes, then frees the display.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		display.dispose();
	}
}

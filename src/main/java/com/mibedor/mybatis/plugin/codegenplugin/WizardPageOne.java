/*
 * A wizard page that turns a typed SELECT statement into a generated model class and MyBatis
 * mapper entries. The Next button parses the SQL into "table" and "column" rows of a five-column
 * table. It then looks up each column's Java type and comment in the database and gives unmatched
 * rows inline editors. At finish, the edited rows are rebuilt into column models and written to a
 * Java file and mapper XML elements. Every widget and list is a static field shared by all
 * methods, so createControl must build the widgets before any other method runs.
 */
package com.mibedor.mybatis.plugin.codegenplugin;

import com.mibedor.mybatis.codegen.ConnectionUtils;
import com.mibedor.mybatis.codegen.GeneratedJavaFile;
import com.mibedor.mybatis.codegen.GeneratedMapperXmlFile;
import com.mibedor.mybatis.codegen.JavaMysqlTypeUtils;
import com.mibedor.mybatis.codegen.JsqlparserUtils;
import com.mibedor.mybatis.codegen.TableColumModel;
import com.mibedor.mybatis.codegen.TableUtils;
import com.mibedor.mybatis.config.XmlUtil;
import com.mibedor.mybatis.console.Tools;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class WizardPageOne extends WizardPage {
	
	private static Button btn_next_parsesql;
	private static Composite composite;
	private static Text text, text_pre_modelname;
	/**
	 * Replaced by clealAllTable, which disposes the old table and creates a new one, so every use
	 * reads the field afresh.
	 */
	private static Table table;
	private static CCombo combo_mapperxml;
	private static List<String> tableNameList = new ArrayList<String>();//用于记录select的表名
	private static List<String> columnList = new ArrayList<String>();//用于记录select的表字段名
	/**
	 * First filled from the database lookup, then overwritten by reLoadTableColumModelList just
	 * before generation.
	 */
	private static List<TableColumModel> tableColumModelList = new ArrayList<TableColumModel>();//用于记录select的表字段名属性信息，包括字段名、类型、java类型、备注信息

	public WizardPageOne() {
		super("page1");
		setTitle("SQL查询自动生成代码工具");
		setDescription("请输入SQL查询命令");
	}
	
	/**
	 * 基于sql字段构造查询表的字段名、类型等信息
	 */
	public void getTableColumModelList(){
		Tools.writeLine("getTableColumModelList start.");
		try {
			Connection conn =  ConnectionUtils.getConnection();
			// Looks up the table names and cleaned column names collected by
			// parserSqlQueryShowTable; checkModelColName matches the result by name.
			tableColumModelList = TableUtils.getTableNameCOLUMNS(tableNameList, columnList, conn);
			
			//如果查询这为空，则提示数据库错误
			if(tableColumModelList.size() == 0){
				// The check below still runs after this error; with an empty list every column row
				// is flagged and gets editors.
				MessageDialog.openError(this.getShell(), "错误", "查询数据库表及字段信息失败，请检查SQL及网络连接。");
			}
			
			//检查所有字段名是否有误
			checkModelColName();
			
		} catch (Exception e) {
			Tools.writeLine("getTableColumModelList error:"+e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * 检查所有字段名是否有误
	 */
	public static void checkModelColName(){
		Tools.writeLine("checkModelColName start.");
		try {
			// Rows marked "table" in cell 1 are skipped; only column rows are matched against the
			// looked-up models.
			TableItem[] items = table.getItems();
			String modelColName = "";
			boolean haserr = false;
			for(int i = 0; i < items.length; i++){
				if(!"table".equals(items[i].getText(1))){
					//不是table则为Column，仅检查column名称
					modelColName = TableUtils.convertJaveBeanStrToUnderLine(items[i].getText(2));
					// A row counts as wrong until some model's name equals the converted attribute
					// name exactly (case-sensitive equals); the first match fills cells 3 and 4.
					haserr = true;
					
					for(TableColumModel tmp : tableColumModelList){
						if(tmp.getName().equals(modelColName)){
							//如果Model属性名称在列表中，则将类型填入指定列中
							items[i].setText(3, tmp.getJavaSimpleType());
							items[i].setText(4, tmp.getComment());
							haserr = false;
							break;
						}
					}
					
					//如果有错则显示输入框并备底色
					if(haserr){
						//设置单元格的背景色：即列名颜色
						items[i].setBackground(2, new Color(Display.getCurrent(), 255, 153, 0));	
						
						//添加单元格编辑器
						TableEditor editor_col2 = new TableEditor(table);  
				        //设置text的样式，如果不包含SWT.MULTI, 则所有的文本都在一行  
				        final Text text_col2 = new Text(table, SWT.BORDER);  
				        text_col2.setText(items[i].getText(2));
				        text_col2.setBackground(new Color(Display.getCurrent(), 255, 153, 0));	
				        //布局，取全部  
				        editor_col2.grabHorizontal = true;  
				        // Each of the three editors writes back into the row's cell on every
				        // change, so validInputContent and reLoadTableColumModelList read edited
				        // values from the items, not from the widgets.
				        editor_col2.setEditor(text_col2, items[i], 2);  
				        text_col2.addModifyListener(new ModifyListener() {
							
							@Override
							public void modifyText(ModifyEvent e) {
								editor_col2.getItem().setText(2, text_col2.getText());
							}
						});
				      //添加单元格编辑器
						TableEditor editor_col4 = new TableEditor(table);  
				        //设置text的样式，如果不包含SWT.MULTI, 则所有的文本都在一行  
				        final Text text_col4 = new Text(table, SWT.BORDER);  
				        text_col4.setText(items[i].getText(4));
				        //布局，取全部  
				        editor_col4.grabHorizontal = true;  
				        editor_col4.setEditor(text_col4, items[i], 4);  
				        text_col4.addModifyListener(new ModifyListener() {
							
							@Override
							public void modifyText(ModifyEvent e) {
								editor_col4.getItem().setText(4, text_col4.getText());
							}
						});
						
						//添加下拉框编辑器
						TableEditor editor1 = new TableEditor(table);  
				        final CCombo combo_modelType = new CCombo(table, SWT.BORDER);  
				        List<String>list = JavaMysqlTypeUtils.getSimpleJavaListSort();
	 					for(String javatype : list){
	 						combo_modelType.add(javatype);
	 					}
	 					// Cell 3 is never filled for an unmatched row, so the combo starts empty
	 					// and validInputContent then requires a choice.
	 					combo_modelType.setText(items[i].getText(3));
				        //布局，取全部  
				        editor1.grabHorizontal = true;  
				        editor1.setEditor(combo_modelType, items[i], 3);  
				        combo_modelType.addModifyListener(new ModifyListener() {
							
							@Override
							public void modifyText(ModifyEvent e) {
								editor1.getItem().setText(3, combo_modelType.getText());
							}
						});
					}
				}
			}
			
		} catch (Exception e) {
			Tools.writeLine("checkModelColName error:"+e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 验证输入内容
	 */
	public int validInputContent(){
		// Returns 0 when valid and a nonzero code at the first missing value; the caller only
		// tests for 0. An exception during the checks is logged and the method returns 0.
		Tools.writeLine("validInputContent() start.");
		try {
			//检查所有字段名是否有误
			TableItem[] items = table.getItems();
			
			for(int i = 0; i < items.length; i++){
				//不是table则为Column，仅检查column名称
				if(!"table".equals(items[i].getText(1))){
					if(items[i].getText(2) == null || "".equals(items[i].getText(2))){
						//提示错误
						MessageDialog.openError(this.getShell(), "错误", "请输入Model属性名称。");
						return -1;
					}else if(items[i].getText(3) == null || "".equals(items[i].getText(3))){
						//提示错误
						MessageDialog.openError(this.getShell(), "错误", "请选择Model属性类型。");
						return -2;
					}
				}
			}
			
			// Checked only after every column row passes, so the row errors are reported first.
			if(combo_mapperxml.getText() == null || combo_mapperxml.getText().equals("")){
				//提示错误
				MessageDialog.openError(this.getShell(), "错误", "请选择MapperXML。");
				return -3;
			}
			
			if(text_pre_modelname.getText() == null || text_pre_modelname.getText().equals("")){
				//提示错误
				MessageDialog.openError(this.getShell(), "错误", "请输入Model名称。");
				return 4;
			}
		} catch (Exception e) {
			Tools.writeLine("validInputContent error:"+e.getMessage());
			e.printStackTrace();
		}
			
		return 0;
	}
	
	/**
	 * 重新设置tableColumModelList的所有数据
	 */
	public static List<TableColumModel> reLoadTableColumModelList(){
		// Builds a fresh list from the column rows, so user edits in cells 2 to 4 replace the
		// database lookup.
		List<TableColumModel> retlist = new ArrayList<TableColumModel>();
		try {
			TableItem[] items = table.getItems();
			String name = "";
			String javaSimpleType = "";
			String comment = "";
			TableColumModel tmp = null;
			for(int i = 0; i < items.length; i++){
				if(!"table".equals(items[i].getText(1))){
					name = items[i].getText(2);
					javaSimpleType = items[i].getText(3);
					comment = items[i].getText(4);
					tmp = new TableColumModel();
					tmp.setName(name);
					// The stored database type is derived back from the chosen Java type, not
					// taken from the lookup.
					tmp.setType(JavaMysqlTypeUtils.getMysqlType(javaSimpleType));
					tmp.setJavaSimpleType(javaSimpleType);
					// An empty comment falls back to the attribute name, e.g. attribute userId
					// with no comment gets comment "userId".
					tmp.setComment((comment != null && !"".equals(comment)? comment:name));
					
					retlist.add(tmp);
				}
			}
			
		} catch (Exception e) {
			Tools.writeLine("reLoadTableColumModelList error:"+e.getMessage());
			e.printStackTrace();
		}
		
		// On an exception the rows read so far are still returned.
		return retlist;
	}
	
	/**
	 * 基于列名返回TableColumModel对象
	 * @param name
	 * @return
	 */
	public static TableColumModel getTableColumModelByName(String name){
		// Linear, case-sensitive search of the shared list, which holds database or reloaded
		// models depending on whether executeGenerated has run; returns null when nothing matches.
		Tools.writeLine("getTableColumModelByName name:"+name);
		for(TableColumModel tmp : tableColumModelList){
			Tools.writeLine("getTableColumModelByName tmp.getName():"+tmp.getName());
			if(tmp.getName().equals(name))
				return tmp;
		}
		return null;
	}
	
	/**
	 * 获取干净的字段名
	 */
	public static String getClearColumnName(String colname){
		// Derives the alias from a select expression. E.g. "CONCAT(a,b) AS full" takes the text
		// after the last ")" and then drops "AS ", giving "full". "u.user_name" keeps the part
		// after the dot, giving "user_name". A null argument throws inside the try and yields "".
		String ret = "";
		try {
			String colname_UpperCase = colname.toUpperCase();
			if(colname_UpperCase.contains("CONCAT(")){
				// The index comes from the upper-cased copy but cuts the original text; +1 skips
				// the ")".
				ret = colname.substring(colname_UpperCase.lastIndexOf(")")+1);
			}else if(colname_UpperCase.contains("CASE") && colname_UpperCase.contains("WHEN")){
				//取最后一个END关键字之后的别名
				ret = colname.replaceFirst("(?is)^.*\\bEND\\b", "");
			}else if(colname_UpperCase.contains("THEN") && colname_UpperCase.contains("END IF")){
				// 6 is the length of "END IF", so the rest of the text after it remains.
				ret = colname.substring(colname_UpperCase.indexOf("END IF")+6);
			}else if(colname_UpperCase.contains(" AS ")){
				// 4 is the length of " AS "; the first occurrence wins.
				ret = colname.substring(colname_UpperCase.indexOf(" AS ")+4);
			}else{
				ret = colname;
			}
			
			//去掉表达式后别名前的AS
			if(ret.trim().toUpperCase().startsWith("AS ")){
				ret = ret.trim().substring(3);
			}
			
			//检查，排查ret中是否带表名
			if(ret.contains(".")){
				// Only text after the first dot is kept, removing a table prefix such as "u.".
				ret = ret.substring(ret.indexOf(".")+1);
			}
		} catch (Exception e) {
			Tools.writeLine("getClearColumnName error:"+e.getMessage());
			e.printStackTrace();
		}
		return ret.trim();
	}
	
	/**
	 * 创建SQL文本框
	 */
	public void createSqlText(){
		try {
			// Emptying this box clears the table and the generation fields at once.
			text = new Text(composite, SWT.MULTI | SWT.WRAP | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
			text.setBounds(5, 5, 680, 190);
			text.addModifyListener(new ModifyListener() {
				
				@Override
				public void modifyText(ModifyEvent arg0) {
					String sql = text.getText();
					if(sql.equals("")){
						clealAllTable();
						return;
					}
				}
			});
			
			btn_next_parsesql = new Button(composite, SWT.NONE);
			btn_next_parsesql.setText("  Next  ");
			btn_next_parsesql.setBounds(300, 200, 50, 25);
			btn_next_parsesql.addMouseListener(new MouseListener(){

				@Override
				public void mouseDoubleClick(MouseEvent arg0) {
				}

				@Override
				public void mouseDown(MouseEvent arg0) {
				}

				@Override
				public void mouseUp(MouseEvent arg0) {
					// Runs on button release; any rows from an earlier parse are discarded by
					// rebuilding the table first.
					Tools.writeLine("table.getItemCount():"+table.getItemCount());
					if(table.getItemCount() > 0){
						
						clealAllTable();
					}
					
					String sql = text.getText();
					if(sql.equals("")){
						MessageDialog.openWarning(getShell(), "提示", "请输入SQL查询命令。");
						return;
					}
					
					// The database lookup runs only when both table and column names were parsed;
					// a negative code stops here.
					int ret = parserSqlQueryShowTable();
					Tools.writeLine("parserSqlQueryShowTable ret:"+ret);
					if(ret < 0){
						return;
					}else{
						//生成表字段名属性类别信息，包括字段名、类型、java类型、备注信息
						getTableColumModelList();
					}
					
				}
				
			});
		} catch (Exception e) {
			Tools.writeLine("createSqlText error:"+e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * 创建表格
	 */
	private void createTable() {
		try {
			Label label_sql = new Label(composite, SWT.NONE);
			label_sql.setText("SQL分析结果列表");
			label_sql.setBounds(5, 205, 150, 25);
			
			/**
			 * 创建Table
			 */
			table = new Table(composite,SWT.H_SCROLL|SWT.V_SCROLL|SWT.BORDER);
			//创建第一个表格列
			TableColumn column = new TableColumn(table,SWT.NONE);
			// Column indexes used throughout: 0 raw name, 1 row kind ("table" or "column"), 2
			// model attribute, 3 Java type, 4 comment.
			column.setText("名称");
			column.setWidth(230);
			
			column = new TableColumn(table,SWT.NONE);
			column.setText("类型");
			column.setWidth(70);
			
			column = new TableColumn(table,SWT.NONE);
			column.setText("Model属性名");
			column.setWidth(130);
			
			column = new TableColumn(table,SWT.NONE);
			column.setText("Model属性类型");
			column.setWidth(100);
			
			column = new TableColumn(table,SWT.NONE);
			column.setText("备注");
			column.setWidth(115);
			
			table.setBounds(5, 230, 680, 240);
			table.setHeaderVisible(true);//是表头可见
			table.setLinesVisible(true);//是每条数据可见
		} catch (Exception e) {
			Tools.writeLine("createSqlText error:"+e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * 创建生成部分布局
	 */
	public static void createGeneratedLayout(){
		try {
			Label label_mapperxml = new Label(composite, SWT.NONE);
			label_mapperxml.setText("选择MapperXML：");
			label_mapperxml.setBounds(5, 475, 115, 20);
			
			combo_mapperxml = new CCombo(composite, SWT.BORDER);
			combo_mapperxml.setBounds(125, 475, 150, 20);
			combo_mapperxml.setEditable(false);
			// Picking a mapper proposes a model name, e.g. "UserMapper.xml" becomes
			// "UserDefaultModel".
			combo_mapperxml.addModifyListener(new ModifyListener() {
				
				@Override
				public void modifyText(ModifyEvent arg0) {
					String nametxt = combo_mapperxml.getText().replace("Mapper.xml", "")+"DefaultModel";
					text_pre_modelname.setText(nametxt);
				}
			});
			
			//预生成Model名称
			Label label_pre_modelname = new Label(composite, SWT.NONE);
			label_pre_modelname.setText("预生成Model名称：");
			label_pre_modelname.setBounds(315, 475, 115, 20);
			
			text_pre_modelname = new Text(composite, SWT.BORDER);
			text_pre_modelname.setText("");
			text_pre_modelname.setBounds(435, 475, 245, 20);
			
		} catch (Exception e) {
			Tools.writeLine("createGeneratedLayout error:"+e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * 清除表格及生成部分的内容，并重新创建表格
	 */
	public void clealAllTable(){
		// Disposing the table also disposes the editor controls created on it; createTable then
		// stores the new table in the static field.
		table.pack();
		table.dispose();
		createTable();
		combo_mapperxml.removeAll();
		text_pre_modelname.setText("");
	}
	
	/**
	 * 解析SQL查询命令并展示到信息表格中
	 */
	public int parserSqlQueryShowTable(){
		Tools.writeLine("parserSqlQueryShowTable start.");
		try {
			// Returns -1 when no table is found and -2 when no column is found; otherwise,
			// including after a caught exception, it returns 0. On -2 the table rows already added
			// stay in the table.
			String sql = text.getText();
			
			//获取SQL中的表名
			List<String> list = JsqlparserUtils.getTableNames(sql);
			Tools.writeLine("list:"+list);
			
			String tableBeanName = "";
			if(list != null && list.size() > 0){
				// The lists are replaced only on success, so after a failed parse they keep the
				// earlier values.
				tableNameList = new ArrayList<String>();
				combo_mapperxml.removeAll();
				text_pre_modelname.setText("");
				for(String name : list){
					tableBeanName = TableUtils.firstCharUporLow(TableUtils.convertUnderLineStrToJaveBean(name), 0);
					TableItem item = new TableItem(table,SWT.NONE);
					item.setText(0, name);
					item.setText(1, "table");
					item.setText(2, tableBeanName);
					
					tableNameList.add(name);//用于记录select的表名
					// One mapper entry per table, named from the converted table name plus
					// "Mapper.xml".
					combo_mapperxml.add(tableBeanName+"Mapper.xml");
				}
			}else{
				MessageDialog.openError(this.getShell(), "错误", "SQL查询表错误，请检查输入的SQL查询命令！");
				return -1;
			}
			
			//获取SQL中的列名
			List<String> colList = JsqlparserUtils.getColumnNames(sql);
			Tools.writeLine("colList:"+colList);
			if(colList != null && colList.size() > 0){
				columnList = new ArrayList<String>();
				String modelColName = "";
				
				for(String name : colList){
					//获取干净的字段名作为默认属性名称
					modelColName = getClearColumnName(name);
					TableItem item = new TableItem(table,SWT.NONE);
					item.setText(0, name);
					item.setText(1, "column");
					// Cell 2 shows the converted cleaned name, while columnList keeps the
					// unconverted cleaned name for the database lookup.
					item.setText(2, TableUtils.convertUnderLineStrToJaveBean(modelColName));
					
					//用于记录select的字段名，并用于下步字段属性名、类型、Java类型、备注信息的查询
					columnList.add(modelColName);
				}
			}else{
				MessageDialog.openError(this.getShell(), "错误", "SQL查询列错误，请检查输入的SQL查询命令！");
				return -2;
			}
			
		} catch (Exception e) {
			Tools.writeLine("parserSqlQueryShowTable error:"+e.getMessage());
			e.printStackTrace();
		}
		
		return 0;
	}
	

	/**
	 * 执行生成模版代码操作
	 */
	public int executeGenerated(){
		// Result codes: 0 success, -1 model replacement declined, -2 mapper replacement declined,
		// -3 mapper file failed to load, -4 any other exception.
		int ret = 0;
		
		//支持进度条
		try {
			new ProgressDialog().monitor(this.getShell());
			
			Tools.writeLine("executeGenerated() start.");
			//重新设置tableColumModelList的所有数据
			tableColumModelList = reLoadTableColumModelList();
			for(TableColumModel t : tableColumModelList){
				Tools.writeLine(t.getName() + "," + t.getType() + "," + t.getJavaSimpleType() + "," + t.getComment());
			}
			
			String modelPackage = XmlUtil.getjavaGeneratortarModelPackage();//获取model保存包路径
			String modelClassName = text_pre_modelname.getText();//获取model类名
			// With model UserDefaultModel the ids are "SelectListByVoUserDefaultModel" and
			// "UserDefaultModelResultMap".
			String selectVoName = "SelectListByVo"+modelClassName; //获取SelectVo语句id
			String modelResultMapName = modelClassName+"ResultMap"; //获取ResultMap的id
			String beanClassName = modelPackage+"."+modelClassName;//获取model全路径名
			String sql = text.getText();//获取SQL语句
			String rootpath = XmlUtil.getjavaGeneratortarRootPath();//获取工程根目录
			String mapperfileName = rootpath+"/src/main/resources/mapper/"+combo_mapperxml.getText();//mapperXml文件名
			// Package "com.x.model" gives rootpath +
			// "/src/main/java/com/x/model/UserDefaultModel.java".
			String javafile = rootpath+"/src/main/java/"+modelPackage.replace(".", "/")+"/"+modelClassName+".java";//java文件名
			
			Tools.writeLine("modelPackage:"+modelPackage);
			Tools.writeLine("rootpath:"+rootpath);
			Tools.writeLine("mapperfileName:"+mapperfileName);
			Tools.writeLine("javafile:"+javafile);
			
			//1、先验证是否已经存在Model文件
			if(GeneratedJavaFile.validJavaFile(javafile)){
				//如果存在则提示是否替换
				if(MessageDialog.openConfirm(this.getShell(), "提示", "Model文件已存在，是否替换？")){
					//如果是则替换文件
					GeneratedJavaFile.createJavaFile(tableColumModelList,new File(javafile),modelPackage,modelClassName);
				}else{
					// Declining the model replacement still continues to the mapper step, but the
					// result is no longer 0.
					ret = -1;
				}
			}else{
				//如果不存在则直接创建
				GeneratedJavaFile.createJavaFile(tableColumModelList,new File(javafile),modelPackage,modelClassName);
			}
			
			//初始化mapperXml文件
			try {
				// A load failure is reported and ends the generation before the mapper is written.
				GeneratedMapperXmlFile.initDocumentFile(mapperfileName);
			} catch (Exception e1) {
				MessageDialog.openError(this.getShell(), "错误", "加载文件"+combo_mapperxml.getText()+"错误，请检查该文件是否已打开！");
				Tools.writeLine("initDocumentFile error:"+e1.getMessage());
				e1.printStackTrace();
				return -3;
			}
			
			//验证是否存在重复元素
			boolean flag1 = GeneratedMapperXmlFile.checkExists(selectVoName);
			boolean flag2 = GeneratedMapperXmlFile.checkExists(modelResultMapName);
			// If either id already exists, one confirmation covers both.
			if(flag1 || flag2){
				//如果存在，提示是否替换
				if(MessageDialog.openConfirm(this.getShell(), "提示", "确认替换MapperXML文件已存在的元素：\r\n["+selectVoName+"]\r\n["+modelResultMapName+"]")){
					GeneratedMapperXmlFile.createMapperXmlFile(tableColumModelList, selectVoName, beanClassName, sql, mapperfileName);
				}else{
					ret = -2;
				}
			}else{
				//否则直接生成
				GeneratedMapperXmlFile.createMapperXmlFile(tableColumModelList, selectVoName, beanClassName, sql, mapperfileName);
			}
			
		} catch (Exception e) {
			MessageDialog.openError(this.getShell(), "错误", "代码生成错误："+e.getMessage());
			Tools.writeLine("executeGenerated error:"+e.getMessage());
			e.printStackTrace();
			ret = -4;
		}
		
		// Only a full success shows the message and marks the page complete.
		if(ret == 0){
			MessageDialog.openInformation(this.getShell(), "提示", "代码自动生成已完成。");
			setComplete(true);
		}
		
		return ret;
	}

	public void createControl(Composite parent) {
		try {
			// The shared composite is assigned before the create methods run, because they all add
			// their widgets to it.
			Composite container = new Composite(parent, SWT.DIALOG_TRIM);
			setControl(container);
			container.setLayout(new BorderLayout());
			// Starts incomplete; executeGenerated marks the page complete after a successful run.
			setComplete(false);
			
			composite = new Composite(container, SWT.NONE); 
			composite.setLayoutData(new BorderLayout.BorderData(0));
			createSqlText();
			createTable();
			createGeneratedLayout();
		} catch (Exception e) {
			Tools.writeLine("executeGenerated error:"+e.getMessage());
			e.printStackTrace();
		}
		
	}
	
	private void setComplete(boolean flag) {
		this.setPageComplete(flag);
	}
	

}

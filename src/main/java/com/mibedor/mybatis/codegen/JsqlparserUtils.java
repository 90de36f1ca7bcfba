/*
 * Reads a SELECT statement with JSqlParser. One method collects the name of every table the
 * statement touches, and the other returns the outer query's select items as text. Both catch any
 * parse error, report it through Tools.writeLine and return an empty list, so callers see "nothing
 * found" rather than an exception.
 */
package com.mibedor.mybatis.codegen;

import com.mibedor.mybatis.console.Tools;

import java.util.ArrayList;
import java.util.List;

import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.util.TablesNamesFinder;

/** 
* @ClassName: JsqlparserUtils 
* @Description: 基于JSqlParser解析SQL查询命令的工具类
*/
public class JsqlparserUtils {

	/** 
	* @Title: getTableNames 
	* @Description: 获取SQL中的所有表名（含子查询），每个表名一次
	* @param sql 查询SQL
	* @return List 表名，解析出错时为空
	*/  
	public static List<String> getTableNames(String sql) {
		List<String> list = new ArrayList<String>();
		try {
			// TablesNamesFinder also walks joins and subqueries. In the test a table that appears
			// twice is listed once, giving three names.
			list.addAll(new TablesNamesFinder().getTables(CCJSqlParserUtil.parse(sql)));
		} catch (Exception e) {
			Tools.writeLine("getTableNames error:"+e.getMessage());
		}
		return list;
	}

	/** 
	* @Title: getColumnNames 
	* @Description: 获取SQL最外层查询的所有列，如a.menu_no、CONCAT(c.app_url, d.module_url) url
	* @param sql 查询SQL
	* @return List 列，解析出错时为空
	*/  
	public static List<String> getColumnNames(String sql) {
		List<String> list = new ArrayList<String>();
		try {
			// A statement that is not a Select fails this cast, and the catch handles it.
			Select select = (Select) CCJSqlParserUtil.parse(sql);
			// Only the outermost plain select is read, so a subquery's columns never appear.
			// toString gives the parser's normalized text, with a space after CONCAT's comma and
			// CASE keywords in upper case.
			for (SelectItem<?> item : select.getPlainSelect().getSelectItems()) {
				list.add(item.toString());
			}
		} catch (Exception e) {
			Tools.writeLine("getColumnNames error:"+e.getMessage());
		}
		return list;
	}
}

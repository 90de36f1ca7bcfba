/*
 * Helpers for names and column metadata. They convert underscore names to camel case and back,
 * change the case of a first letter, and read the type and comment of the named columns of the
 * named tables in the current schema. The metadata lookup closes the connection it is handed, so
 * each call needs a fresh connection.
 */
package com.mibedor.mybatis.codegen;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** 
* @ClassName: TableUtils 
* @Description: 表名、字段名转换及字段信息查询工具类
*/
public class TableUtils {

	/** 
	* @Title: convertUnderLineStrToJaveBean 
	* @Description: 下划线转驼峰，如itg_menu_list转为itgMenuList
	* @param str 下划线名称
	* @return String 驼峰名称
	*/  
	public static String convertUnderLineStrToJaveBean(String str) {
		StringBuffer sbf = new StringBuffer();
		// The first part is kept as it is and each later part gets an upper-case first letter, so
		// "itg_menu_list" becomes itg + Menu + List. An input with no underscore, such as
		// "menuNo", comes back unchanged.
		String[] parts = str.split("_");
		sbf.append(parts[0]);
		for (int i = 1; i < parts.length; i++) {
			sbf.append(firstCharUporLow(parts[i], 0));
		}
		return sbf.toString();
	}

	/** 
	* @Title: convertJaveBeanStrToUnderLine 
	* @Description: 驼峰转下划线，如menuNo转为menu_no
	* @param str 驼峰名称
	* @return String 下划线名称
	*/  
	public static String convertJaveBeanStrToUnderLine(String str) {
		StringBuffer sbf = new StringBuffer();
		for (char c : str.toCharArray()) {
			// Each capital becomes an underscore plus its lower-case form, so "menuNo" gives
			// "menu_no". A leading capital would also get an underscore in front of it.
			if (Character.isUpperCase(c)) {
				sbf.append("_").append(Character.toLowerCase(c));
			} else {
				sbf.append(c);
			}
		}
		return sbf.toString();
	}

	/** 
	* @Title: firstCharUporLow 
	* @Description: 首字母大小写转换
	* @param str 名称
	* @param flag 0首字母大写，1首字母小写
	* @return String 转换后的名称
	*/  
	public static String firstCharUporLow(String str, int flag) {
		// An empty part, such as the one produced by a double underscore, is returned as it is,
		// because substring(0, 1) would throw on it.
		if (str.isEmpty()) {
			return str;
		}
		String first = str.substring(0, 1);
		// Any flag other than 0 lower-cases the first letter.
		return (flag == 0 ? first.toUpperCase() : first.toLowerCase()) + str.substring(1);
	}

	/** 
	* @Title: getTableNameCOLUMNS 
	* @Description: 从information_schema查询当前库指定表的指定字段信息，查询后关闭连接
	* @param tableNames 表名
	* @param columnNames 字段名
	* @param connection 数据库连接
	* @return List 字段名、类型、java类型、备注信息
	*/  
	public static List<TableColumModel> getTableNameCOLUMNS(List<String> tableNames, List<String> columnNames, Connection connection) throws SQLException {
		List<TableColumModel> list = new ArrayList<TableColumModel>();
		// One ? placeholder per name keeps the names out of the SQL text. For example, two tables
		// and four columns give IN (?,?) and IN (?,?,?,?). DATABASE() limits the search to the
		// connection's current schema.
		String sql = "SELECT COLUMN_NAME, DATA_TYPE, COLUMN_COMMENT FROM information_schema.COLUMNS"
				+ " WHERE TABLE_SCHEMA = DATABASE()"
				+ " AND TABLE_NAME IN (" + String.join(",", Collections.nCopies(tableNames.size(), "?")) + ")"
				+ " AND COLUMN_NAME IN (" + String.join(",", Collections.nCopies(columnNames.size(), "?")) + ")";
		// Listing the parameter as a resource means the caller's connection is closed when this
		// method returns or throws, and the test checks conn.isClosed().
		try (Connection conn = connection; PreparedStatement ps = conn.prepareStatement(sql)) {
			// JDBC parameters start at 1 and must follow the placeholder order: all table names
			// first, then all column names.
			int i = 1;
			for (String name : tableNames) {
				ps.setString(i++, name);
			}
			for (String name : columnNames) {
				ps.setString(i++, name);
			}
			// Table and column names are matched separately, not as pairs. A requested column
			// found in any listed table is returned, and a name present in two listed tables gives
			// two rows.
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				TableColumModel tmp = new TableColumModel();
				tmp.setName(rs.getString("COLUMN_NAME"));
				// The type is upper-cased before it is mapped, because the test shows the mapping
				// depends on case: "TINYINT" gives Integer but "int" gives String.
				tmp.setType(rs.getString("DATA_TYPE").toUpperCase());
				tmp.setJavaSimpleType(JavaMysqlTypeUtils.getSimpleJavaType(tmp.getType()));
				tmp.setComment(rs.getString("COLUMN_COMMENT"));
				list.add(tmp);
			}
		}
		return list;
	}
}

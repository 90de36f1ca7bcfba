/*
 * Opens JDBC connections for the generator. initConnection stores the driver, URL, user and
 * password in static fields, and the no-argument getConnection opens a connection with them, so
 * initConnection must be called first. Every failure, from a missing driver class to a refused
 * login, comes back as a CodegenException that wraps the original error.
 */
package com.mibedor.mybatis.codegen;

import java.sql.Connection;
import java.sql.DriverManager;

/** 
* @ClassName: ConnectionUtils 
* @Description: 数据库连接工具类
*/
public class ConnectionUtils {

	/**
	 * 配置文件jdbcConnection中的连接参数
	 */
	private static String driver, url, user, password;

	/** 
	* @Title: initConnection 
	* @Description: 保存连接参数，供getConnection()使用
	*/  
	public static void initConnection(String driver, String url, String user, String password) {
		ConnectionUtils.driver = driver;
		ConnectionUtils.url = url;
		ConnectionUtils.user = user;
		ConnectionUtils.password = password;
	}

	/** 
	* @Title: getConnection 
	* @Description: 以保存的连接参数打开连接
	* @throws CodegenException 连接出错时
	*/  
	public static Connection getConnection() throws CodegenException {
		// If initConnection was never called, all four fields are null and the call below fails
		// inside its try, so the caller still gets a CodegenException.
		return getConnection(driver, url, user, password);
	}

	/** 
	* @Title: getConnection 
	* @Description: 加载驱动并打开连接
	* @throws CodegenException 加载驱动或连接出错时
	*/  
	public static Connection getConnection(String driver, String url, String user, String password) throws CodegenException {
		try {
			// A driver class that cannot be found throws ClassNotFoundException. The catch wraps
			// it, as does a failed login's SQLException, and the tests check both causes.
			Class.forName(driver);
			return DriverManager.getConnection(url, user, password);
		} catch (Exception e) {
			throw new CodegenException("连接数据库出错!", e);
		}
	}
}

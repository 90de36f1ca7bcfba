/*
 * Console output controlled by a static flag that starts off, so writeLine prints nothing until
 * setDebugEnabled(true) is called.
 */
package com.mibedor.mybatis.console;

/** 
* @ClassName: Tools 
* @Description: 调试输出工具类，由配置文件的sqlGeneratorIsDebug开关
*/
public class Tools {

	/**
	 * 是否输出调试信息
	 */
	private static boolean debugEnabled = false;

	public static void setDebugEnabled(boolean debugEnabled) {
		Tools.debugEnabled = debugEnabled;
	}

	/** 
	* @Title: writeLine 
	* @Description: 调试开启时输出一行到控制台
	* @param line 输出内容
	*/  
	public static void writeLine(String line) {
		if (debugEnabled) {
			System.out.println(line);
		}
	}
}

/*
 * Checked exception for failures while generating code, keeping the lower-level error as its
 * cause.
 */
package com.mibedor.mybatis.codegen;

/** 
* @ClassName: CodegenException 
* @Description: 代码生成过程中的异常
*/
public class CodegenException extends Exception {

	private static final long serialVersionUID = 1L;

	public CodegenException(String message, Throwable cause) {
		super(message, cause);
	}
}

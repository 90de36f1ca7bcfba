/*
 * Bean for one column found in information_schema: its name, its database type, the simple Java
 * type name used in generated code, and its comment. TableUtils fills it from query rows, and the
 * tests also build it by hand.
 */
package com.mibedor.mybatis.codegen;

/** 
* @ClassName: TableColumModel 
* @Description: 表字段属性信息，包括字段名、类型、java类型、备注信息
*/
public class TableColumModel {

	private String name;//字段名
	private String type;//mysql类型（大写）
	private String javaSimpleType;//java简单类型
	private String comment;//备注

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getJavaSimpleType() {
		return javaSimpleType;
	}
	public void setJavaSimpleType(String javaSimpleType) {
		this.javaSimpleType = javaSimpleType;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
}

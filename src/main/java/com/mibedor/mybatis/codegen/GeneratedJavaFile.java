/*
 * Turns a list of table column models into the source text of a serializable Java bean and writes
 * it to the given file in UTF-8. Each column becomes a commented private field plus a getter and
 * setter. Imports for Date, the fastjson annotation and BigDecimal are added only when some column
 * needs them. addClassComment supplies the class header, and validJavaFile lets a caller check
 * first whether the target already exists.
 */
package com.mibedor.mybatis.codegen;

import com.mibedor.mybatis.console.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GeneratedJavaFile {
	
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * 
	 * Discription:[newLine]
	 * 换行符
	 *
	 * @return String 换行符
	 */
	public static String newLine(){
		return "\n";
	}

	/**
	 * 
	 * Discription:[判断文件是否存在]
	 * [校验该java文件是否存在]
	 * @param fileName 文件名称
	 * @return boolean 是否存在
	 */
	public static boolean validJavaFile(String fileName){
		boolean ret = false;
		try {
			File file = new File(fileName);
			// A missing path gives false, and any exception is logged and also yields false.
			ret = file.exists();
		} catch (Exception e) {
			Tools.writeLine("validJavaFile error:"+e.getMessage());
			e.printStackTrace();
		}
		return ret;
	}
	/**
	 * 
	 * Discription:[javabean数据结构]
	 * [根据vo数据结果,构建JavaBean]
	 * @param tableColumModelList vo字段 
	 * @param javafile javabean类java文件对象
	 * @param packageName 包名
	 * @param className    类名
	 * @throws IOException 写文件出错时，记录后抛出
	 */
	public static void createJavaFile(List<TableColumModel> tableColumModelList, File javafile, String packageName, String className) throws IOException{
		FileOutputStream out = null; // 文件输出流用于将数据写入文件
		try {
			// Opening the stream creates the file or truncates an existing one, so earlier content
			// is gone even if generation fails later.
			out = new FileOutputStream(javafile);
			StringBuffer sbf = new StringBuffer();//字段
			StringBuffer sbm = new StringBuffer();//get set方法
			// Each import is a string that is overwritten, not appended, so it appears at most
			// once however many columns need it, and stays empty when none do.
			String imp_JSONField = "";//引用fastjson包
			String imp_Date = "";//日期类
			String imp_BigDecimal = "";//BigDecimal
			int flen = tableColumModelList.size();
			String fieldName = "";//字段名称
			String fieldType = "";//字段类型
			for (int i = 0; i < flen; i++) {
				TableColumModel field = tableColumModelList.get(i);
				fieldName = TableUtils.convertUnderLineStrToJaveBean(field.getName());//去下划线驼峰
				fieldType = field.getJavaSimpleType();
				System.out.println(field.getName()+"-"+field.getType());
				sbf.append("\t/**"+newLine()+"\t* "+field.getComment()+newLine()+"\t*/"+newLine());
				// The type match ignores case. A Date column gets the fastjson format annotation
				// and both imports, a BigDecimal column only its import, and other types none.
				if("Date".equalsIgnoreCase(fieldType)){
					//引用fastjson
					sbf.append("\t@JSONField (format=\"yyyy-MM-dd HH:mm:ss\")"+newLine());
					imp_JSONField = "import com.alibaba.fastjson.annotation.JSONField;"+newLine();
					imp_Date = "import java.util.Date;"+newLine();
				}else if("BigDecimal".equalsIgnoreCase(fieldType)){
					imp_BigDecimal = "import java.math.BigDecimal;"+newLine();
				}
				sbf.append("\tprivate "+fieldType+" "+fieldName+";"+newLine());
				// Accessors collect apart from fields, so the class lists all fields first and
				// then all getter and setter pairs, in column order.
				sbm.append("\tpublic "+fieldType+" get"+TableUtils.firstCharUporLow(fieldName,0)+"() {" + newLine()
								+ "\t\treturn " + fieldName + ";" + newLine()
								+ "\t}" + newLine()
								+ "\tpublic void set"+ TableUtils.firstCharUporLow(fieldName,0)+ "("+ fieldType + " " + fieldName + ") {" + newLine()
								+ "\t\tthis." + fieldName + " = "+ fieldName +";" + newLine()
								+ "\t}"+newLine());
			}
			
			// The order is fixed: package, Serializable import, optional imports, header comment,
			// class declaration with serialVersionUID 1L, fields, then accessors.
			String text = "package "+packageName + ";"+newLine()
							+ "import java.io.Serializable;"+newLine()
							+ imp_JSONField+imp_Date+imp_BigDecimal+newLine()
							+ addClassComment()+newLine()
							+ "public class "+className + " implements Serializable {" + newLine()
							+ newLine()
							+ "\tprivate static final long serialVersionUID = 1L;" + newLine()
							+ sbf + newLine()
							+ sbm + newLine()
							+ "}";
			 out.write(text.getBytes("UTF-8"));
			 out.close();
		} catch (FileNotFoundException e) {
			// Both handlers log, print the stack trace and rethrow the same exception, so the
			// caller still sees the failure.
			Tools.writeLine("createJavaFile error:"+e.getMessage());
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			Tools.writeLine("createJavaFile error:"+e.getMessage());
			e.printStackTrace();
			throw e;
		}
		
	}
	/**
	 * 
	 * Discription:[为生成的java实体类添加注释]
	 *
	 * @return String 生成注释          
	 */
	public static String addClassComment(){
		StringBuffer sbf = new StringBuffer();
		sbf.append("/**"+newLine());
		sbf.append(" * Description: 请写出Model类的用途"+newLine());
		sbf.append(" * All rights Reserved, Designed By ExampleCorp"+newLine());
		sbf.append(" * Copyright:   Copyright(C) 2014-2015"+newLine());
		sbf.append(" * Company:     Acme."+newLine());
		// The author is the operating system user from the user.name property, and the date is the
		// moment of generation.
		sbf.append(" * @author:     "+System.getProperty("user.name")+newLine());
		sbf.append(" * @date:  "+sdf.format(new Date())+newLine());
		sbf.append(" */");
		return sbf.toString();
	}
	public static void main(String[] args) {
		

	}
	
}

/*
 * Holds two fixed lookup tables between Java types and MySQL column type names, filled once in the
 * static block, and converts in both directions. getMysqlType expands a simple Java name to its
 * full name and then looks it up in javamap. getJavaType and getSimpleJavaType look a MySQL name
 * up in mysqlmap. The two sorted lists are built from mysqlmap on first request and then cached,
 * so later changes through the map setters do not reach them.
 */
package com.mibedor.mybatis.codegen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JavaMysqlTypeUtils
 * Description: java与mysql类型转换工具
 */
public class JavaMysqlTypeUtils {
	/**
	 * Keys are full class names. INTEGER here and INT in mysqlmap are different keys, so Integer
	 * maps to INTEGER while INT maps back to Integer.
	 */
	private static HashMap<String,String>  javamap = new HashMap<String,String>();//java类型全名=>mysql类型
	private static HashMap<String,String>  mysqlmap = new HashMap<String,String>();//mysql类型=>java类型全名
	private static List<String> mysqllist = new ArrayList<String>();//用于首字母排序
	private static List<String> javalist = new ArrayList<String>();//用于java类型排序
	static{
		//java java.lang java.util java.math
		javamap.put("java.lang.Integer", "INTEGER");//java.lang.Integer  
		javamap.put("java.math.BigInteger","BIGINT");
		javamap.put("java.lang.Long", "BIGINT");  
		javamap.put("java.lang.Short", "SMALLINT");  
		javamap.put("java.lang.Float", "FLOAT"); 
		javamap.put("java.lang.Double", "DOUBLE");
		javamap.put("java.math.BigDecimal", "DECIMAL"); 
		// Several date and time types share TIMESTAMP, so the reverse lookup of TIMESTAMP yields
		// only java.util.Date.
		javamap.put("java.util.Date", "TIMESTAMP");  
		javamap.put("java.sql.Date", "TIMESTAMP");   
		javamap.put("java.sql.Timestamp", "TIMESTAMP");
		javamap.put("java.sql.Time", "TIMESTAMP");
		javamap.put("java.lang.Boolean", "BOOLEAN"); 
		javamap.put("java.lang.String", "VARCHAR");  
		//mysql-java
		mysqlmap.put("INT", "java.lang.Integer");
		mysqlmap.put("BIGINT", "java.lang.Long");
		mysqlmap.put("SMALLINT", "java.lang.Short");  
		mysqlmap.put("TINYINT", "java.lang.Integer");  
		mysqlmap.put("FLOAT", "java.lang.Float"); 
		mysqlmap.put("DOUBLE", "java.lang.Double");
		mysqlmap.put("DECIMAL", "java.math.BigDecimal"); 
		mysqlmap.put("TIMESTAMP", "java.util.Date");  
		mysqlmap.put("DATE", "java.util.Date");  
		mysqlmap.put("DATETIME", "java.util.Date");   
		mysqlmap.put("BOOLEAN", "java.lang.Boolean"); 
		mysqlmap.put("VARCHAR", "java.lang.String");  
		mysqlmap.put("TEXT","java.lang.String");
	}
	 
	public static HashMap<String,String> getJavamap() {
		return javamap;
	}
	public static void setJavamap(HashMap<String,String> javamap) {
		JavaMysqlTypeUtils.javamap = javamap;
	}
	public static HashMap<String,String> getMysqlmap() {
		return mysqlmap;
	}
	public static void setMysqlmap(HashMap<String,String> mysqlmap) {
		JavaMysqlTypeUtils.mysqlmap = mysqlmap;
	}
	 
	public static List<String> getMysqllist() {
		return mysqllist;
	}

	public static void setMysqllist(List<String> mysqllist) {
		JavaMysqlTypeUtils.mysqllist = mysqllist;
	}

	/**
	 * 
	 * Discription:[getMysqlListSort]
	 *获取mysql数据列类型,用于下拉框,即框架支持的类型
	 * @return List 排序后的小写mysql类型
	 */
	public static List<String> getMysqlListSort(){
		// The list is filled only while it is empty, so it is built on the first call and reused.
		// The keys are lower-cased and sorted, from bigint, boolean, date, datetime through
		// varchar.
		if(mysqllist.size() == 0){
			Iterator<?> iter = getMysqlmap().entrySet().iterator();
			while (iter.hasNext()) {
				@SuppressWarnings("rawtypes")
				Map.Entry entry = (Map.Entry) iter.next();  
				mysqllist.add(entry.getKey().toString().toLowerCase()); 
			}
			Collections.sort(mysqllist);  
		}
		
		return mysqllist;
	}
	
	/**
	 * 
	 * Discription:[getSimpleJavaListSort]
	 *获取java数据列类型,用于下拉框,即框架支持的类型
	 * @return List 排序后的java简单类型
	 */
	public static List<String> getSimpleJavaListSort(){
		// Uses mysqlmap values stripped to simple names and deduplicated, so the 13 entries
		// collapse to 9: BigDecimal, Boolean, Date, Double, Float, Integer, Long, Short, String.
		if(javalist.size() == 0){
			Iterator<?> iter = getMysqlmap().entrySet().iterator();
			String val = "";
			while (iter.hasNext()) {
				@SuppressWarnings("rawtypes")
				Map.Entry entry = (Map.Entry) iter.next();  
				val = entry.getValue().toString();
				val = val.substring(val.lastIndexOf(".")+1);
				if(!javalist.contains(val))javalist.add(val); 
			}
			Collections.sort(javalist);  
		}
		
		return javalist;
	}
	
	/**
	 * 
	 * Discription: 根据mysql类型获取java类型
	 * [根据mysql类型获取java类型]
	 * @param mysqlTypeKey mysql类型
	 * @return String java类型
	 */
	public static String getJavaType(String mysqlTypeKey){
		// The lookup is exact and case-sensitive: INT gives java.lang.Integer, but int gives null.
		return getMysqlmap().get(mysqlTypeKey);
	}
	
	/**
	 * 
	 * Discription:[getSimpleJavaType]
	 * 根据mysql类型获取java类型（去包名）
	 * @param mysqlTypeKey mysql类型
	 * @return String java简单类型
	 */
	public static String getSimpleJavaType(String mysqlTypeKey){
		String val =  getMysqlmap().get(mysqlTypeKey);
		if(val != null){
			// Keeps the part after the last dot, so DECIMAL gives BigDecimal; an unknown or
			// lower-case type falls back to String.
			val = val.substring(val.lastIndexOf(".")+1);
		}else{
			//框架中不适用null,默认String
			val = "String";
		}
		
		
		return val;
	}
	
	/**
	 * 
	 * Discription:[根据java类型获取mysql类型]
	 * 
	 * @param javaTypeKey 简单java类型名称，如BigInteger
	 * @return String 返回数据库类型
	 */
	public static String getMysqlType(String javaTypeKey){
		// For example, Integer becomes java.lang.Integer and gives INTEGER, and Date becomes
		// java.util.Date and gives TIMESTAMP; a type with no entry gives null.
		javaTypeKey = getJavaTypeFullName(javaTypeKey);
		return getJavamap().get(javaTypeKey);
	}
	
	/**
	 * 
	 * Discription:获取java类型全名
	 * [获取java类型全名]
	 * @param simpleJavaType 简单java类型名称
	 * @return String java类型全名
	 */
	public static String getJavaTypeFullName(String simpleJavaType){
		String javaTypeKey = simpleJavaType;
		// Only the package is chosen here: BigInteger and BigDecimal go to java.math, Date to
		// java.util, anything else to java.lang. The name keeps the caller's case, so date becomes
		// java.util.date, which javamap lacks, and a null argument throws.
		if(simpleJavaType.equalsIgnoreCase("BigInteger")  || simpleJavaType.equalsIgnoreCase("BigDecimal")){
			javaTypeKey = "java.math."+simpleJavaType;
		}else if (simpleJavaType.equalsIgnoreCase("Date")){
			javaTypeKey = "java.util."+simpleJavaType;
		}else{
			javaTypeKey = "java.lang."+simpleJavaType;
		}
		return javaTypeKey;
	}
	
	public static void main(String[] args) {
		//java->mysql
		String javaSimpleType = "Integer";
		// Prints INTEGER, then TIMESTAMP for Date and BIGINT for BigInteger.
		System.out.println(getMysqlType(javaSimpleType));
		System.out.println(getMysqlType("Date"));
		System.out.println(getMysqlType("BigInteger"));//java.math.BigInteger

	}

}

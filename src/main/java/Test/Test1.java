/*
 * Reduces one entry of a SQL select list to the name its result column will carry, and main prints
 * a package name with its dots turned into slashes.
 */
package Test;

import java.math.BigDecimal;
import java.util.Date;

public class Test1{
	private Integer Integer;
	private Long Long;
	private Short Short;
	private Integer Integer2;
	private Float Float;
	private Double Double;
	private BigDecimal BigDecimal;
	private Date Date;
	private Boolean Boolean;
	private String String;

	public static void main(String[] args) {	
		String modelPackage="com.belle.scm.sd.dao.model";
		System.out.println(modelPackage.replace(".", "/"));
	}
	
	/**
     * 
     * @param colname 查询列，如 commodity as commodity_name
     * @return 列名或别名
     */
	public static String getClearColumnName(String colname) {
		String ret="";
		try {
			String colname_UpperCase=colname.toUpperCase();
			if(colname_UpperCase.contains("CONCAT(")){
				// Everything after the last closing parenthesis is taken as the alias, e.g.
				// "CONCAT(c.app_url,d.module_url) url" gives " url", trimmed at return.
				ret = colname.substring(colname_UpperCase.lastIndexOf(")") + 1);
			}else if(colname_UpperCase.contains("CASE") && colname_UpperCase.contains("WHEN")) {
				//取最后一个END关键字之后的别名
				ret = colname.replaceFirst("(?is)^.*\\bEND\\b", "");
			}else if(colname_UpperCase.contains("THEN") && colname_UpperCase.contains("END IF")) {
				ret = colname.substring(colname_UpperCase.indexOf("END IF")+6);
			}else if(colname_UpperCase.contains(" AS ")) {
				// "a.menu_no AS no" keeps "no"; the offset 4 is the length of " AS ".
				ret = colname.substring(colname_UpperCase.indexOf(" AS ")+4);
			}else {
				ret=colname;
			}
			
			//去掉表达式后别名前的AS
			if(ret.trim().toUpperCase().startsWith("AS ")) {
				ret=ret.trim().substring(3);
			}
			
			if(ret.contains(".")) {
				ret=ret.substring(ret.indexOf(".")+1);
			}
			
		} catch (Exception e) {
			// A null colname ends up here, and the method then returns an empty string.
			e.printStackTrace();
		}
		
		return ret.trim();
	}
	

}

/*
 * Reads an XML configuration file whose path is kept in one static field. Each lookup re-reads the
 * file as text, drops DOCTYPE lines, parses the text with dom4j and walks from the root to a child
 * of its context element. init must run first, because initJdbcConnection and the attribute and
 * package getters read that static path; init also sets the console debug flag from
 * javaModelGenerator. Read and parse failures are logged through Tools, and most getters then
 * return null or an empty string instead of throwing.
 */
package com.mibedor.mybatis.config;

import com.mibedor.mybatis.codegen.CodegenException;
import com.mibedor.mybatis.codegen.ConnectionUtils;
import com.mibedor.mybatis.console.Tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/** 
* @ClassName: XmlUtil 
* @Description: 读取Xml配置文件的辅助类
*/
public class XmlUtil {

	/**
	 * 配置文件路径
	 */
	private static String filePath;
	/**
	 * @return the filePath
	 */
	public static String getFilePath() {
		return filePath;
	}
	/**
	 * @param filePath the filePath to set
	 */
	public static void setFilePath(String filePath) {
		XmlUtil.filePath = filePath;
	}
	/** 
	* @Title: init 
	* @Description: 初始化
	* @param filePath 配置文件地址
	*/  
	public static void init(String filePath) {
		// Any exception is caught and logged, including one from a missing javaModelGenerator
		// element, so the debug flag then keeps its previous value.
		try {
			XmlUtil.setFilePath(filePath);
			String sqlGeneratorIsDebug = getjavaModelGeneratortarAttr("sqlGeneratorIsDebug");
			// parseBoolean is true only for "true" in any letter case, so values such as "yes" or
			// "1" turn debug off, as does an absent or empty attribute.
			if (sqlGeneratorIsDebug != null && !sqlGeneratorIsDebug.equals("")) {
				Tools.setDebugEnabled(Boolean.parseBoolean(sqlGeneratorIsDebug));
			} else {
				Tools.setDebugEnabled(false);
			}
		} catch (Exception e) {
			Tools.writeLine("init error:"+e.getMessage());
		}
	}
	
	/** 
	* @Title: getDocument 
	* @Description: 从xml文件获取XML文档
	* @param filePath xml文件路径
	* @throws CodegenException 读取或解析XML出错时
	* @return Document    返回类型 
	*/  
	public static Document getDocument(String filePath) throws CodegenException {
        // A missing or unreadable file gives an empty or partial string here rather than an
        // exception, so the problem shows up as a parse failure below.
        String xml=readFileByLines(filePath);
        Document document = null;
        try {
            // 禁止解析外部实体
            SAXReader saxReader = new SAXReader();
            // Both kinds of external entity are turned off before read, and readFileByLines has
            // already removed the DOCTYPE line.
            saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            document = saxReader.read(new StringReader(xml));
        } catch (DocumentException | SAXException e) {
            Tools.writeLine("getDocument error:"+e.getMessage());
            throw new CodegenException("读取XML出错!", e);
        }
        return document;
    }
	public static Element getjdbcConnection(String filePath) throws CodegenException{
		Document document = getDocument(filePath);
		Element rootElement = document.getRootElement();
		// dom4j's element returns the first child with that name, or null, so only the first
		// context is consulted and a missing element causes a NullPointerException.
		Element jdbcConnection = rootElement.element("context").element("jdbcConnection");
		return jdbcConnection;
	}
	
	public static boolean initJdbcConnection(){
		boolean isconned = true;
		Tools.writeLine("initJdbcConnection start.");
		try {
			// Uses the path stored by init rather than a parameter; only CodegenException is
			// caught, so false means the file could not be read or parsed.
			Element jdbcConnection = getjdbcConnection(filePath);
			// dom4j returns null for an absent attribute, and such nulls are passed on to
			// initConnection unchanged.
			String driver = jdbcConnection.attributeValue("driverClass");
			String url = jdbcConnection.attributeValue("connectionURL");
			String user = jdbcConnection.attributeValue("userId");
			String password = jdbcConnection.attributeValue("password");
			
			ConnectionUtils.initConnection(driver, url, user, password);
			
		} catch (CodegenException e) {
			Tools.writeLine("initJdbcConnection error:"+e.getMessage());
			e.printStackTrace();
			isconned = false;
		}
		return isconned;
	}
	
	public static Element getjavaModelGenerator(String filePath) {

		Element javaModelGenerator = null;
		try {
			Document document = getDocument(filePath);
			Element rootElement = document.getRootElement();
			javaModelGenerator = rootElement.element("context").element("javaModelGenerator");
		} catch (CodegenException e) {
			Tools.writeLine("getjavaModelGenerator error:"+e.getMessage());
			e.printStackTrace();
		}
		
		// Null when the file could not be read or parsed; the error has already been logged.
		return javaModelGenerator;
	}
	
	public static String getjavaModelGeneratortarAttr(String attr) {
		Element javaModelGenerator = null;
		try {
			// The file is read and parsed again on every call, so edits to the file are picked up.
			Document document = getDocument(filePath);
			Element rootElement = document.getRootElement();
			javaModelGenerator = rootElement.element("context").element("javaModelGenerator");
		} catch (CodegenException e) {
			Tools.writeLine("initJdbcConnection error:"+e.getMessage());
			e.printStackTrace();
		}
		return javaModelGenerator.attributeValue(attr);
	}
	
	public static String getjavaGeneratortarModelPackage() {
		String targetModelPackagepath = "";
		try {
			Element javaModelGenerator = null;
			Tools.writeLine("getjavaGeneratortarModelPackage start.");
			Document document = getDocument(filePath);
			Element rootElement = document.getRootElement();
			javaModelGenerator = rootElement.element("context").element("javaModelGenerator");
			// Every ".entity" in the package is replaced, so com.demo.entity becomes
			// com.demo.model; on a read failure the method returns "".
			targetModelPackagepath = javaModelGenerator.attributeValue("targetPackage").replace(".entity", ".model");
		} catch (CodegenException e) {
			Tools.writeLine("initJdbcConnection error:"+e.getMessage());
			e.printStackTrace();
		}
		return targetModelPackagepath;
	}
	
	public static String getjavaGeneratortarRootPath() {
		String rootPath = "";
		try {
			Tools.writeLine("getjavaGeneratortarRootPath start.");
			// Keeps the part before the last '/', so /work/gen/config.xml gives /work/gen; a null
			// path or one with no '/' throws here, and the caught exception leads to "".
			rootPath = filePath.substring(0, filePath.lastIndexOf("/"));
		} catch (Exception e) {
			Tools.writeLine("getjavaGeneratortarRootPath error:"+e.getMessage());
			e.printStackTrace();
		}
		return rootPath;
	}
    /**
     * 以行为单位读取文件，常用于读面向行的格式化文件
     * 
     * @param fileName
     *            文件名
     */
    public static String readFileByLines(String fileName) {
    	StringBuffer sbf = new StringBuffer();
        File file = new File(fileName);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String tempString = null;
            // Each kept line gets "\n" appended, so the result always ends in a newline and the
            // original line endings are normalized.
            while ((tempString = reader.readLine()) != null) {
            	// 跳过DOCTYPE声明行
            	if(!tempString.contains("<!DOCTYPE")){
            		sbf.append(tempString + newLine());
            	}
            }
            reader.close();
        } catch (IOException e) {
            // On an I/O error the stack trace is printed and the text read so far is returned.
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }
        }
        return sbf.toString();
    }

    public static String newLine() {
        // Fixed "\n", whatever the platform line separator is.
        return "\n";
    }
}

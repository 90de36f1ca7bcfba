/*
 * Reads a MyBatis mapper XML file with dom4j, builds resultMap and select element text from a list
 * of column models, and splices them under the mapper root. Any direct child of the root that
 * already uses the same id is replaced. Lookups and edits work on a static Document shared by the
 * class. initDocumentFile, getResourceDocumentByFileName and validMapperXmlFile replace it, while
 * checkExists(String) and createMapperXmlFile read it, so a loader must run on the target file
 * first. getMapperXML produces the text, createSelectElement parses it into elements, and writer
 * saves the edited document pretty-printed in UTF-8.
 */
package com.mibedor.mybatis.codegen;

import com.mibedor.mybatis.console.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

public class GeneratedMapperXmlFile {
	
	/**
	 * Loaded mapper used by every static method that takes no Document argument; it stays null
	 * until a loader has run, and each load replaces it.
	 */
	private static Document document;
	
	private  static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	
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
	 * Discription:[初始化Document]
	 * [读取xml文件]
	 * @param mapperfileName 文件名
	 * @throws Exception
	 */
	public static void initDocumentFile(String mapperfileName) throws Exception{
		//创建SAXReader的对象reader
		SAXReader reader = new SAXReader();
		//禁止解析外部实体
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		//通过reader对象的read方法加载，返回一个Document对象
		document = reader.read(new File(mapperfileName));
	}
	
	/**
	 * 
	 * Discription:[getResourceDocumentByFileName]
	 * [读取xml文件]
	 * @param fileName 文件名
	 * @return Document
	 * @throws Exception
	 */
	public static Document getResourceDocumentByFileName(String fileName) throws Exception{
		//创建SAXReader的对象reader
		SAXReader reader = new SAXReader();
		//禁止解析外部实体
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		//读取失败时不保留上一个文件的Document
		document = null;
		//通过reader对对象的read方法加载，返回一个Document对象
		document = reader.read(new File(fileName));
		return document;
	}
	/**
	 * 
	 * Discription:[getResourceFilePath]
	 * [获取资源文件路径]
	 * @return String 路径
	 * @throws Exception
	 */
	public static String getResourceFilePath() throws Exception{
		// getResource("") gives the URL of the classpath root, or null, which String.valueOf turns
		// into the text null. Stripping file:/ and restoring a leading slash maps
		// file:/C:/app/classes/ to /C:/app/classes/ and file:/home/u/classes/ to /home/u/classes/.
		String path = String.valueOf(GeneratedMapperXmlFile.class.getClassLoader().getResource(""));
		path = path.replace("file:/", "");
		if(!"/".equals(path.substring(0, 1))){
			//判断路径是否存在/
			path = "/"+path;
		}
		System.out.println("path:"+path);
		return path;
	}
	
	/**
	 * 
	 * Discription:[判断标签元素是否存在]
	 * [判断元素是否存在]
	 * @param document 映射Document
	 * @param Id 元素Id
	 * @return boolean 是否存在
	 */
	public static boolean checkExists(Document document,String Id){
		Tools.writeLine("checkExists Id:"+Id);
		boolean flag = false;
		try {
			// 获取根节点元素对象
			Element root = document.getRootElement(); 
			@SuppressWarnings("unchecked") 
			Iterator<Element> it = root.elementIterator();//该root下所有元素
			while (it.hasNext()) {
				Element element = it.next();
				//元素名为select,resultMap查询结果 
				String idRet = element.attributeValue("id");
				// Only direct children of the root are checked, and ids match ignoring case, so
				// myQuery and MYQUERY collide. Children without an id give null, which never
				// matches, and any exception, such as a null Id or document, is logged and
				// reported as false.
				if(Id.equalsIgnoreCase(idRet)){
					flag = true;
					break;
				}
			}
		} catch (Exception e) {
			Tools.writeLine("checkExists error:"+e.getMessage());
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * 
	 * Discription:[checkExists]
	 * [判断已加载映射中的元素是否存在]
	 * @param elementId 元素Id
	 * @return boolean 是否存在
	 */
	public static boolean checkExists(String elementId){
		Tools.writeLine("checkExists elementId:"+elementId);
		boolean flag = false;
		try {
			// 获取根节点元素对象
			Element root = document.getRootElement(); 
			@SuppressWarnings("unchecked") 
			Iterator<Element> it = root.elementIterator();//该root下所有元素
			while (it.hasNext()) {
				Element element = it.next();
				//元素名为select,resultMap查询结果 
				String idRet = element.attributeValue("id");
				// Same scan as the Document overload but on the shared document, so before any
				// load it ends in the catch and returns false.
				if(elementId.equalsIgnoreCase(idRet)){
					flag = true;
					break;
				}
			}
		} catch (Exception e) {
			Tools.writeLine("checkExists error:"+e.getMessage());
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * 
	 * Discription:[根据id获取元素]
	 * [根据id获取元素]
	 * @param document 映射Document
	 * @param Id 元素Id
	 * @return Element 找到的元素，不存在时为null
	 */
	public static Element getElementById(Document document,String Id){
		// Returns the first direct child of the root whose id matches ignoring case, or null when
		// none does or the lookup fails.
		Element ele_ret = null;
		try {
			// 获取根节点元素对象
			Element root = document.getRootElement(); 
			@SuppressWarnings("unchecked") 
			Iterator<Element> it = root.elementIterator();//该root下所有元素
			while (it.hasNext()) {
				Element element = it.next();
				//元素名为select,resultMap查询结果 
				String idRet = element.attributeValue("id");
				if(Id.equalsIgnoreCase(idRet)){
					ele_ret = element;
					break;
				}
			}
		} catch (Exception e) {
			Tools.writeLine("getElementById error:"+e.getMessage());
			e.printStackTrace();
		}
		
		return ele_ret;
	}
	
	/**
	 * 
	 * Discription:[创建元素节点]
	 * [根据SQL映射配置参数生成元素]
	 * @param xml 元素xml文本
	 * @return Element 解析出的根元素，失败时为null
	 */
	public static Element createSelectElement(String xml){
		Element ele_ret = null;
		try {
			// The text must be one well-formed XML element; a parse error is logged and gives null
			// instead of an exception.
			Document doc_sql = DocumentHelper.parseText(xml);
			ele_ret = doc_sql.getRootElement();
		} catch (Exception e) {
			Tools.writeLine("createSelectElement error:"+e.getMessage());
			e.printStackTrace();
		}
		
		return ele_ret;
	} 
	
	/**
	 * 
	 * Discription:[writer]
	 * 写文件
	 * @param document 映射
	 * @param fileName 文件路径
	 * @throws Exception 抛出异常
	 */
	public static void writer(Document document, String fileName) throws Exception{
		 
        // Pretty printing reindents the whole document, and the FileOutputStream replaces the
        // file's earlier content. UTF-8 is set on the format for the XML declaration and on the
        // writer for the bytes.
        OutputFormat format = OutputFormat.createPrettyPrint();
        format.setEncoding("UTF-8");
        XMLWriter writer = new XMLWriter(new OutputStreamWriter(new FileOutputStream(new File(fileName)), "UTF-8"), format);
        //写文件
        writer.write(document);
        //立即写入文件
        writer.flush();
        //关闭
        writer.close();
	}
	
	/**
	 * 
	 * Discription:[创建注释]
	 * [创建注释]
	 * @return String 注释内容
	 */
	public static String createComment(){
		StringBuffer sbf = new StringBuffer();
		// All parts stay on one line separated by spaces, because the text becomes an XML comment
		// placed ahead of the new elements.
		sbf.append("  Description:请写出查询的用途  ");
		sbf.append("  @author:"+System.getProperty("user.name")+" ");
		sbf.append("  @date:"+sdf.format(new Date())+" ");
		return sbf.toString();
	}
	
	/**
	 * 
	 * Discription:[构建SelectVo映射XML]
	 * [构建SelectVo映射XML]
	 * @param tableColumModelList 字段
	 * @param selectVoName 方法名  selectVo条件参数查询列表
	 * @param beanClassName 类全名（包名和类名）
	 * @param sql 查询sql
	 * @return HashMap 键resultMap和select对应的xml
	 */
	public static HashMap<String, String>  getMapperXML(List<TableColumModel> tableColumModelList,String selectVoName,String beanClassName,String sql){
		//beanClassName包含包信息
		String resultMapName = beanClassName.substring(beanClassName.lastIndexOf(".")+1)+"ResultMap";//结果集名称
		StringBuffer 	sbf_resultMap = new StringBuffer();//resultMap结果集
		StringBuffer  	sbf_select = new StringBuffer();//select语句
		StringBuffer	sbf_condition = new StringBuffer();//条件
		StringBuffer	sbf_fcol_list = new StringBuffer();//column不带表名
		String jdbcType = "";//数据库类型
		String fieldName = "";//字段名称
		String fieldName_ul = "";//下划线字段名
		 
		// The resultMap id is the simple class name plus ResultMap: com.a.UserModel gives
		// UserModelResultMap, and a name without a dot is used whole because lastIndexOf returns
		// -1.
		sbf_resultMap.append(" \t<resultMap id=\""+resultMapName+"\" type=\""+beanClassName+"\" >"+newLine());
		int flen  = tableColumModelList.size();
		for (int i = 0; i < flen; i++) {
			try {
				TableColumModel field = tableColumModelList.get(i);
				fieldName = field.getName();
				// The column is the underscore form of the field name, while the property keeps
				// the name as given and jdbcType is the model's type text unchanged.
				fieldName_ul = TableUtils.convertJaveBeanStrToUnderLine(field.getName());
				jdbcType = field.getType();
			 	sbf_resultMap.append(" \t \t<result column=\""+fieldName_ul+"\" property=\""+fieldName+"\" jdbcType=\""+jdbcType+"\" />"+newLine());
				// Each column also adds a MyBatis if block, so a non-null map entry for that
				// property adds an and column=#{property} condition.
				sbf_condition.append(" \t \t<if test=\""+fieldName+" != null\" >" + newLine());
				sbf_condition.append(" \t \t \tand "+ fieldName_ul + "=#{"+ fieldName +"}"+ newLine());
				sbf_condition.append(" \t \t</if>" + newLine());
				//不带表别名列表
				sbf_fcol_list.append(","+fieldName_ul);
			} catch (Exception e) {
				// A column whose conversion throws is left out of both the resultMap and the
				// conditions, and the loop goes on with the next one.
				continue;
			}
		}
		sbf_resultMap.append(" \t</resultMap>"+newLine());
		//结果
		if(selectVoName == null){
			// A null method name falls back to baseSelectListByVo; an empty string is kept as is.
			selectVoName = "baseSelectListByVo";
		}
		sbf_select.append(" \t<select id=\""+selectVoName+"\" resultMap=\""+resultMapName+"\" parameterType=\"map\">"+newLine());
		// The sql goes in verbatim with the conditions right after it, so it must end where a
		// following and clause is valid, for example after a where clause.
		sbf_select.append(" \t"+sql+newLine());//查询字段和表
		sbf_select.append(sbf_condition.toString());
		sbf_select.append(" \t</select>   "+newLine());
		
		// The two pieces go under the fixed keys resultMap and select, which createMapperXmlFile
		// reads back.
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("resultMap", sbf_resultMap.toString());
		map.put("select", sbf_select.toString());
		return  map;
	}
	
	/**
	 * 
	 * Discription:[validMapperXmlFile]
	 * [校验映射文件中是否还没有该元素]
	 * @param mapperfileName 映射文件名
	 * @param elementId 元素Id
	 * @return boolean 元素不存在时为true
	 */
	public static boolean validMapperXmlFile(String mapperfileName,String elementId){
		Tools.writeLine("validMapperXmlFile elementId:"+elementId);
		// Returns true when the id is absent, and also when the file cannot be read, since the
		// exception leaves ret unchanged. Loading here also replaces the shared document with this
		// file.
		boolean ret = true;
		try {
			Document document = getResourceDocumentByFileName(mapperfileName);
			if(checkExists(document,elementId)){
				ret = false;
			}
		} catch (Exception e) {
			Tools.writeLine("validMapperXmlFile error:"+e.getMessage());
			e.printStackTrace();
		}
		
		return ret;
		
	}
	/**
	 * 
	 * Discription:[根据tableColumModelList构建SelectVo映射XML，并生成到elementId的sql映射]
	 * [根据tableColumModelList构建SelectVo映射XML，并生成到elementId的sql映射]
	 * @param tableColumModelList 字段
	 * @param selectVoName sql元素id 方法名 selectVo
	 * @param beanClassName 类全路径+类
	 * @param sql
	 * @param mapperfileName
	 * @throws Exception 生成或写文件出错时，记录后抛出
	 */
	public static void createMapperXmlFile(List<TableColumModel> tableColumModelList,String selectVoName,String beanClassName,String sql,String mapperfileName) throws Exception{
		// The shared document must already be loaded. Otherwise the error is logged and thrown, and
		// nothing is written.
		HashMap<String, String> map = getMapperXML(tableColumModelList, selectVoName, beanClassName, sql);
		Tools.writeLine("createMapperXmlFile map:"+map);
		try {
			// 获取根节点元素对象
			Element root = document.getRootElement(); 
			//删除selectVoName selectVoName_ResultMap
			String resultMapName = beanClassName.substring(beanClassName.lastIndexOf(".")+1)+"ResultMap";//结果集名称
			//注意同名处理
			root.remove(getElementById(document,selectVoName));
			// Elements with the select id and the resultMap id are removed first, so running the
			// generator again replaces them instead of adding duplicates.
			root.remove(getElementById(document,resultMapName));
			//增加注释
			root.addComment(createComment());
			//增加resultMap元素
			Element el = createSelectElement(map.get("resultMap"));
			// New content goes after all existing children: the comment, then the resultMap, then
			// the select that refers to it.
			root.add(el);//添加到根元素
			//增加select元素
			el = createSelectElement(map.get("select"));
			root.add(el);//添加到根元素
			
			//写文件
			writer(document,mapperfileName);
		} catch (Exception e) {
			Tools.writeLine("createMapperXmlFile error:"+e.getMessage());
			e.printStackTrace();
			throw e;
		}
		
	}
	
	public static void main(String[] args) {
		try {
			String selectVoName = "SelectListByVoBasBomListDefaultModel";// 条件参数查询列表方法名
			String modelClassName = "BasBomListDefaultModel";// 注意判断同名
			String modelResultMapName = modelClassName+"ResultMap";
			String mapperfileName = "E:/git/blf1/blf1-mdm/blf1-mdm-dao/src/main/resources/mapper/BasBomListMapper.xml";// 映射文件名称
			//初始化映射XML
			initDocumentFile(mapperfileName);
			// checkExists(String) reads the document loaded just above; the printed flags show
			// whether the select and resultMap ids are already taken.
			boolean flag1 = checkExists(selectVoName);
			boolean flag2 = checkExists(modelResultMapName);
			System.out.println(flag1);
			System.out.println(flag2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

}

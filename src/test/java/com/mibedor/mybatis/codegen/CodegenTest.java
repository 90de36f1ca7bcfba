/*
 * Checks the pieces the generator is built from: name conversion, type mapping, SQL parsing,
 * column-name cleaning across three copies of the method, the Java and mapper files written into a
 * temporary folder, and reading the config. The last two tests need a MySQL-protocol server at URL
 * with a user_integration schema and the given login. The column helper builds models whose type
 * and Java type are the same string, so the generators can be fed without a database.
 */
package com.mibedor.mybatis.codegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mibedor.mybatis.config.XmlUtil;
import com.mibedor.mybatis.plugin.codegenplugin.WizardPageOne;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.UnaryOperator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import Test.Test1;
import Test.Testtable;

/**
 * The rules that the plug-in and the try-outs rest on: name and type conversions, SQL analysis,
 * the generated files, the config, and the column lookup against MariaDB.
 */
public class CodegenTest {

	/**
	 * This driver is loaded by name through ConnectionUtils, so it must be on the test class path.
	 */
	static final String DRIVER = "com.mysql.cj.jdbc.Driver";
	/**
	 * The same schema the wizard tests use. The metadata test creates its own table here.
	 */
	static final String URL = "jdbc:mysql://127.0.0.1:3306/user_integration";

	/**
	 * Each test gets a fresh folder, which is deleted afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void tableUtilsConvertsNames() {
		assertEquals("itgMenuList", TableUtils.convertUnderLineStrToJaveBean("itg_menu_list"));
		assertEquals("menuNo", TableUtils.convertUnderLineStrToJaveBean("menu_no"));
		// A name with no underscore comes back unchanged.
		assertEquals("menuNo", TableUtils.convertUnderLineStrToJaveBean("menuNo"));
		assertEquals("menu_no", TableUtils.convertJaveBeanStrToUnderLine("menuNo"));
		// A name with no capitals also comes back unchanged.
		assertEquals("url", TableUtils.convertJaveBeanStrToUnderLine("url"));
		assertEquals("ItgMenuList", TableUtils.firstCharUporLow("itgMenuList", 0));
		assertEquals("itgMenuList", TableUtils.firstCharUporLow("ItgMenuList", 1));
	}

	@Test
	public void javaMysqlTypeUtilsConvertsTypes() {
		assertEquals("Date", JavaMysqlTypeUtils.getSimpleJavaType("DATETIME"));
		assertEquals("Integer", JavaMysqlTypeUtils.getSimpleJavaType("TINYINT"));
		// The lower-case "int" maps to String while "TINYINT" maps to Integer, so the lookup
		// expects upper-case names.
		assertEquals("String", JavaMysqlTypeUtils.getSimpleJavaType("int"));
		assertEquals("INTEGER", JavaMysqlTypeUtils.getMysqlType("Integer"));
		assertEquals("TIMESTAMP", JavaMysqlTypeUtils.getMysqlType("Date"));
		assertEquals("DECIMAL", JavaMysqlTypeUtils.getMysqlType("BigDecimal"));
		// "date" in lower case has no entry and gives null, so Java names must match exactly.
		assertEquals(null, JavaMysqlTypeUtils.getMysqlType("date"));
		// The Java type names come back in alphabetical order.
		assertEquals(Arrays.asList("BigDecimal", "Boolean", "Date", "Double", "Float", "Integer", "Long", "Short", "String"),
				JavaMysqlTypeUtils.getSimpleJavaListSort());
		// The database type list starts with the lower-case "bigint", unlike the upper-case names
		// that getSimpleJavaType takes.
		assertEquals("bigint", JavaMysqlTypeUtils.getMysqlListSort().get(0));
	}

	@Test
	public void jsqlparserUtilsReadsJoinAndSubquery() {
		String sql = "select a.menu_no, CONCAT(c.app_url,d.module_url) url, case when a.module_no is null then 'false' else 'true' end leaf"
				+ " from itg_menu_list a left join itg_module_list d on a.module_no = d.module_no left join itg_application c on d.app_no = c.app_no"
				+ " where exists (select 1 from itg_module_list x inner join itg_menu_list y on x.module_no = y.module_no where y.level_no > a.level_no)";
		List<String> tables = JsqlparserUtils.getTableNames(sql);
		// Only three names come back, even though two of the tables appear again in the EXISTS
		// subquery. Each name appears once, and the order is not checked.
		assertEquals(3, tables.size());
		assertEquals(new HashSet<String>(Arrays.asList("itg_menu_list", "itg_module_list", "itg_application")), new HashSet<String>(tables));
		// The parser normalizes the text: a space after CONCAT's comma and upper-case CASE
		// keywords. The subquery's select 1 is not listed.
		assertEquals(Arrays.asList("a.menu_no", "CONCAT(c.app_url, d.module_url) url", "CASE WHEN a.module_no IS NULL THEN 'false' ELSE 'true' END leaf"),
				JsqlparserUtils.getColumnNames(sql));
		// Unparsable input gives empty lists rather than an exception.
		assertTrue(JsqlparserUtils.getTableNames("select from where").isEmpty());
		assertTrue(JsqlparserUtils.getColumnNames("select from where").isEmpty());
	}

	@Test
	public void getClearColumnNameTakesAliasOrColumn() {
		// The same rules are checked on three separate copies of getClearColumnName.
		List<UnaryOperator<String>> cleaners = Arrays.asList(WizardPageOne::getClearColumnName, Test1::getClearColumnName, Testtable::getClearColumnName);
		for (UnaryOperator<String> clear : cleaners) {
			// The qualifier before the dot is dropped.
			assertEquals("menu_no", clear.apply("a.menu_no"));
			assertEquals("url", clear.apply("CONCAT(c.app_url, d.module_url) url"));
			assertEquals("leaf", clear.apply("CASE WHEN a.module_no IS NULL THEN 'false' ELSE 'true' END leaf"));
			// The alias after an IF ... END IF expression is taken.
			assertEquals("flag", clear.apply("IF a.x THEN 1 END IF flag"));
			// END inside a column name, and AS after an expression.
			assertEquals("send_flag", clear.apply("CASE WHEN a.send_date IS NULL THEN 'false' ELSE 'true' END send_flag"));
			assertEquals("url", clear.apply("CONCAT(c.app_url, d.module_url) AS url"));
		}
		// The copies differ on AS. WizardPageOne handles upper-case AS, and Test1 handles
		// lower-case as.
		assertEquals("commodity_name", WizardPageOne.getClearColumnName("c.commodity AS commodity_name"));
		assertEquals("commodity_name", Test1.getClearColumnName("commodity as commodity_name"));
		// Testtable returns the text unchanged when as is lower case.
		assertEquals("commodity as commodity_name", Testtable.getClearColumnName("commodity as commodity_name"));
		// Test1 turns null into an empty string.
		assertEquals("", Test1.getClearColumnName(null));
	}

	@Test
	public void generatedJavaFileImportsEachTypeOnce() throws Exception {
		File file = folder.newFile("ItemModel.java");
		// The models are two Date fields, a BigDecimal and a String with an underscore name.
		GeneratedJavaFile.createJavaFile(Arrays.asList(column("createTime", "Date", "创建"), column("updateTime", "Date", "修改"),
				column("price", "BigDecimal", "价格"), column("item_no", "String", "编号")), file, "com.a.model", "ItemModel");
		String java = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		// The number of split parts minus one is the number of times the text occurs. Date is
		// imported once even though two fields use it.
		assertEquals(1, java.split("import java.util.Date;").length - 1);
		assertEquals(1, java.split("import com.alibaba.fastjson.annotation.JSONField;").length - 1);
		assertEquals(1, java.split("import java.math.BigDecimal;").length - 1);
		// @JSONField occurs twice, while its import occurs once.
		assertEquals(2, java.split("@JSONField").length - 1);
		assertTrue(java.contains("public class ItemModel implements Serializable {"));
		// item_no is turned into the camel-case property itemNo and the setter setItemNo.
		assertTrue(java.contains("\tpublic void setItemNo(String itemNo) {\n\t\tthis.itemNo = itemNo;"));
		// Writing the same file with only a String column leaves no java.util import, so the file
		// is replaced rather than appended to.
		GeneratedJavaFile.createJavaFile(Arrays.asList(column("name", "String", "名称")), file, "com.a.model", "ItemModel");
		assertFalse(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("import java.util"));
	}

	@Test
	public void generatedMapperXmlFileReplacesResultMapAndSelect() throws Exception {
		File mapper = folder.newFile("FooMapper.xml");
		// The mapper holds an old resultMap and select to be replaced, plus another select that
		// must be kept.
		Files.write(mapper.toPath(), ("<mapper namespace=\"foo\"><resultMap id=\"FooModelResultMap\" type=\"old\"/>"
				+ "<select id=\"selectFoo\">old</select><select id=\"other\">kept</select></mapper>").getBytes());
		// validMapperXmlFile returns false when the id already exists, compared without regard to
		// case, and true for a new id.
		assertFalse(GeneratedMapperXmlFile.validMapperXmlFile(mapper.getPath(), "selectfoo"));
		assertTrue(GeneratedMapperXmlFile.validMapperXmlFile(mapper.getPath(), "selectBar"));
		// initDocumentFile must load the file before checkExists, which also ignores case.
		GeneratedMapperXmlFile.initDocumentFile(mapper.getPath());
		assertTrue(GeneratedMapperXmlFile.checkExists("foomodelresultmap"));
		GeneratedMapperXmlFile.createMapperXmlFile(Arrays.asList(column("menuNo", "VARCHAR", "编号")), "selectFoo", "com.a.FooModel",
				"select menu_no from foo where 1=1", mapper.getPath());
		String xml = new String(Files.readAllBytes(mapper.toPath()), "UTF-8");
		// Two split parts means the select with that id occurs exactly once.
		assertEquals(2, xml.split("<select id=\"selectFoo\"").length);
		// The resultMap id is the model's simple name plus ResultMap, and its type is the full
		// class name.
		assertEquals(2, xml.split("<resultMap id=\"FooModelResultMap\" type=\"com.a.FooModel\">").length);
		assertFalse(xml.contains("old"));
		assertTrue(xml.contains("<select id=\"other\">kept</select>"));
		// The column name is derived from the property: menuNo becomes menu_no.
		assertTrue(xml.contains("<result column=\"menu_no\" property=\"menuNo\" jdbcType=\"VARCHAR\"/>"));
		assertTrue(xml.contains("<select id=\"selectFoo\" resultMap=\"FooModelResultMap\" parameterType=\"map\">select menu_no from foo where 1=1"));
		// Each column gets an <if> condition appended after the select's SQL.
		assertTrue(xml.contains("<if test=\"menuNo != null\">and menu_no=#{menuNo}</if>"));
	}

	@Test
	public void xmlUtilReadsConfig() throws Exception {
		File config = folder.newFile("generatorConfig.xml");
		// The DOCTYPE names an address where nothing is served, so reading succeeds only if
		// XmlUtil does not fetch the DTD.
		Files.write(config.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<!DOCTYPE generatorConfiguration PUBLIC \"-//x//DTD//EN\" \"http://127.0.0.1:9/none.dtd\">\n"
				+ "<generatorConfiguration><context id=\"c\"><jdbcConnection driverClass=\"" + DRIVER + "\" connectionURL=\"" + URL
				+ "\" userId=\"YOUR_DB_USER\" password=\"YOUR_DB_PASSWORD\"/>"
				+ "<javaModelGenerator targetPackage=\"com.a.entity.sub\" sqlGeneratorIsDebug=\"true\"/></context></generatorConfiguration>").getBytes());
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is captured because sqlGeneratorIsDebug="true" turns on Tools output.
		System.setOut(new PrintStream(printed, true));
		try {
			XmlUtil.init(config.getPath());
			// Here targetPackage com.a.entity.sub becomes the model package com.a.model.sub.
			assertEquals("com.a.model.sub", XmlUtil.getjavaGeneratortarModelPackage());
			assertTrue(printed.toString().contains("getjavaGeneratortarModelPackage start."));
			// The root path is the folder that holds the config file.
			assertEquals(folder.getRoot().getPath(), XmlUtil.getjavaGeneratortarRootPath());
			assertTrue(XmlUtil.initJdbcConnection());
			// The stored parameters must open a real connection, which is closed at once.
			ConnectionUtils.getConnection().close();
			XmlUtil.init(new File(folder.getRoot(), "missing.xml").getPath());
			// After loading a missing file, reading the connection settings reports false.
			assertFalse(XmlUtil.initJdbcConnection());
		} finally {
			System.setOut(out);
		}
	}

	@Test
	public void getTableNameCOLUMNSReadsNamedTablesAndClosesConnection() throws Exception {
		try (Connection conn = ConnectionUtils.getConnection(DRIVER, URL, "YOUR_DB_USER", "YOUR_DB_PASSWORD"); Statement st = conn.createStatement()) {
			// CREATE OR REPLACE recreates the table on each run, so leftover columns cannot change
			// the result.
			st.execute("CREATE OR REPLACE TABLE codegen_item (item_no VARCHAR(20) COMMENT '编号', price DECIMAL(10,2) COMMENT '价格',"
					+ " created DATETIME COMMENT '创建时间', qty INT COMMENT '数量')");
		}
		Connection conn = ConnectionUtils.getConnection(DRIVER, URL, "YOUR_DB_USER", "YOUR_DB_PASSWORD");
		List<String> found = new ArrayList<String>();
		// The quote in "it'em" goes in as a parameter and cannot break the SQL. qty is not
		// requested, and menu_no is not in the table, so neither is returned.
		for (TableColumModel model : TableUtils.getTableNameCOLUMNS(Arrays.asList("codegen_item", "it'em"),
				Arrays.asList("item_no", "price", "created", "menu_no"), conn)) {
			found.add(model.getName() + " " + model.getType() + " " + model.getJavaSimpleType() + " " + model.getComment());
		}
		assertTrue(conn.isClosed());
		// The rows are sorted because their order is not guaranteed.
		found.sort(null);
		// Types come back in upper case and map as DATETIME to Date, VARCHAR to String and DECIMAL
		// to BigDecimal.
		assertEquals(Arrays.asList("created DATETIME Date 创建时间", "item_no VARCHAR String 编号", "price DECIMAL BigDecimal 价格"), found);
	}

	@Test
	public void connectionFailuresAreCodegenExceptions() {
		try {
			// A wrong password must surface as a CodegenException whose cause is an SQLException.
			ConnectionUtils.initConnection(DRIVER, URL, "YOUR_DB_USER", "wrong");
			ConnectionUtils.getConnection();
			fail();
		} catch (CodegenException e) {
			assertTrue(e.getCause() instanceof SQLException);
		}
		try {
			// An unknown driver class gives ClassNotFoundException as the cause.
			ConnectionUtils.getConnection("no.such.Driver", URL, "YOUR_DB_USER", "YOUR_DB_PASSWORD");
			fail();
		} catch (CodegenException e) {
			assertTrue(e.getCause() instanceof ClassNotFoundException);
		}
	}

	private static TableColumModel column(String name, String type, String comment) {
		TableColumModel column = new TableColumModel();
		column.setName(name);
		column.setType(type);
		// The Java type copies the given type, so "Date" or "VARCHAR" serves as both.
		column.setJavaSimpleType(type);
		column.setComment(comment);
		return column;
	}
}

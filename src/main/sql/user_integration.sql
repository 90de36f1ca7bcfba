-- The tables that Test.Testtable's query reads, in the database user_integration that its URL names.
CREATE TABLE IF NOT EXISTS itg_application (
	app_no VARCHAR(20) NOT NULL COMMENT '应用编号',
	app_code VARCHAR(20) COMMENT '应用代码',
	app_url VARCHAR(200) COMMENT '应用地址',
	js_url VARCHAR(200) COMMENT '脚本地址',
	enable_flag TINYINT COMMENT '是否启用',
	PRIMARY KEY (app_no)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS itg_module_list (
	module_no VARCHAR(20) NOT NULL COMMENT '模块编号',
	module_code VARCHAR(20) COMMENT '模块代码',
	module_url VARCHAR(200) COMMENT '模块地址',
	right_value INT COMMENT '权限值',
	app_no VARCHAR(20) COMMENT '应用编号',
	enable_flag TINYINT COMMENT '是否启用',
	PRIMARY KEY (module_no)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS itg_menu_list (
	menu_no VARCHAR(20) NOT NULL COMMENT '菜单编号',
	menu_name VARCHAR(50) COMMENT '菜单名称',
	parent_menu_no VARCHAR(20) COMMENT '上级菜单编号',
	module_no VARCHAR(20) COMMENT '模块编号',
	project_code VARCHAR(20) COMMENT '项目代码',
	search_code VARCHAR(100) COMMENT '检索码',
	level_no INT COMMENT '层级',
	order_no INT COMMENT '排序号',
	PRIMARY KEY (menu_no)
) DEFAULT CHARSET=utf8mb4;

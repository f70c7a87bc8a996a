/* 初始数据(每次启动执行，MERGE 保证可重复执行)：根机构、平台业务系统、超级管理员角色与账户 admin/admin */
MERGE INTO SECURITY_ORGANIZATION (ID, NAME, TYPE, LAYER_ORDER, ORDER_NO, ENABLED) KEY (ID)
	VALUES ('ORG-ROOT', '集团', '1', '0001', 1, TRUE);
MERGE INTO SECURITY_BUSINESS_SYSTEM (ID, NAME, CODE, ENABLED, IS_IMEI, ORGANIZATION_ID) KEY (ID)
	VALUES ('SYS-BS-01', '权限管理平台', 'security', TRUE, FALSE, 'ORG-ROOT');
MERGE INTO SECURITY_ROLE (ID, NAME, DESCRIPTION, TYPE, ENABLED, IS_SYSTEM, BUSINESS_SYSTEM_ID) KEY (ID)
	VALUES ('ROLE-SUPER-ADMIN', '超级管理员', '平台超级管理员', '0', TRUE, TRUE, 'SYS-BS-01');
MERGE INTO SECURITY_ACCOUNT (ID, NAME, LOGIN_NAME, PASSWORD, STATUS, TYPE, ENABLED, IS_SYSTEM, IS_MASTER, DEPT_ID, COMP_ID) KEY (ID)
	VALUES ('ACCOUNT-ADMIN', '管理员', 'admin', 'f6fdffe48c908deb0f4c3bd36c032e72', '1', '1', TRUE, TRUE, FALSE, 'ORG-ROOT', 'ORG-ROOT');
MERGE INTO SECURITY_ACCOUNT_ROLE (ACCOUNT_ID, ROLE_ID) KEY (ACCOUNT_ID, ROLE_ID) VALUES ('ACCOUNT-ADMIN', 'ROLE-SUPER-ADMIN');
MERGE INTO SECURITY_ACCOUNT_BUSINESS_SYSTEM (ACCOUNT_ID, BUSINESS_SYSTEM_ID) KEY (ACCOUNT_ID, BUSINESS_SYSTEM_ID)
	VALUES ('ACCOUNT-ADMIN', 'SYS-BS-01');
/* 规则引擎示例：每10秒取账户，判断是否启用；驱动策略(bean 名与方法)待定：现有 bean 中没有以数据行为参数的方法 */
MERGE INTO SECURITY_JOB_CONFIG (ID, NAME, CONFIG) KEY (ID) VALUES ('JOB-RULE-DEMO', '示例规则：启用的账户', '0/10 * * * * ?');
MERGE INTO SECURITY_STRATEGY_CONFIGER (ID, JOB_CONFIG_ID, DRIVE_SOURCE, DRIVE_SOURCE_KEYWORD, JUDGE_STRATEGY, JUDGE_STRATEGY_KEYWORD, DRIVE_STRATEGY, DRIVE_STRATEGY_KEYWORD, DRIVE_STRATEGY_METHOD) KEY (ID)
	VALUES ('STRATEGY-RULE-DEMO', 'JOB-RULE-DEMO', 'select LOGIN_NAME, ENABLED from SECURITY_ACCOUNT', 'sql', 'ENABLED == true', 'groovy', 'taskJob', 'bean', 'getCount');
/* 数据字典：根编码 0001，其下分组(代码按标识取：enable、ProcessAuditMessage、askforleave；日志操作类型按层次码 000100210001 取)；标识与名称各自唯一 */
MERGE INTO BASIC_CODE (ID, PARENT_ID, MARK, NAME, CODE_VALUE, LAYER_ORDER, ORDER_NO, ENABLED, IS_SYSTEM, IS_DEFAULT_SELECT) KEY (ID) VALUES
	('CODE-ROOT', NULL, 'codeRoot', '数据字典', 'codeRoot', '0001', 1, TRUE, TRUE, FALSE),
	('CODE-ENABLE', 'CODE-ROOT', 'enable', '是否', 'enable', '00010001', 1, TRUE, TRUE, FALSE),
	('CODE-ENABLE-TRUE', 'CODE-ENABLE', 'enableTrue', '是', 'true', '000100010001', 1, TRUE, TRUE, TRUE),
	('CODE-ENABLE-FALSE', 'CODE-ENABLE', 'enableFalse', '否', 'false', '000100010002', 2, TRUE, TRUE, FALSE),
	('CODE-AUDIT', 'CODE-ROOT', 'ProcessAuditMessage', '审批意见', 'ProcessAuditMessage', '00010002', 2, TRUE, FALSE, FALSE),
	('CODE-AUDIT-AGREE', 'CODE-AUDIT', 'auditAgree', '同意', '同意', '000100020001', 1, TRUE, FALSE, TRUE),
	('CODE-AUDIT-DISAGREE', 'CODE-AUDIT', 'auditDisagree', '不同意', '不同意', '000100020002', 2, TRUE, FALSE, FALSE),
	('CODE-AUDIT-RETURN', 'CODE-AUDIT', 'auditReturn', '退回修改', '请修改后重新提交', '000100020003', 3, TRUE, FALSE, FALSE),
	('CODE-LEAVE', 'CODE-ROOT', 'askforleave', '请假类型', 'askforleave', '00010003', 3, TRUE, FALSE, FALSE),
	('CODE-LEAVE-CASUAL', 'CODE-LEAVE', 'leaveCasual', '事假', '1', '000100030001', 1, TRUE, FALSE, TRUE),
	('CODE-LEAVE-SICK', 'CODE-LEAVE', 'leaveSick', '病假', '2', '000100030002', 2, TRUE, FALSE, FALSE),
	('CODE-LEAVE-ANNUAL', 'CODE-LEAVE', 'leaveAnnual', '年假', '3', '000100030003', 3, TRUE, FALSE, FALSE),
	('CODE-LOG', 'CODE-ROOT', 'log', '日志', 'log', '00010021', 21, TRUE, FALSE, FALSE),
	('CODE-LOG-OPERATOR', 'CODE-LOG', 'operatorType', '操作类型', 'operatorType', '000100210001', 1, TRUE, FALSE, FALSE),
	('CODE-LOG-OPERATOR-SAVE', 'CODE-LOG-OPERATOR', 'operatorSave', '新增', 'save', '0001002100010001', 1, TRUE, FALSE, FALSE),
	('CODE-LOG-OPERATOR-UPDATE', 'CODE-LOG-OPERATOR', 'operatorUpdate', '修改', 'update', '0001002100010002', 2, TRUE, FALSE, FALSE),
	('CODE-LOG-OPERATOR-DELETE', 'CODE-LOG-OPERATOR', 'operatorDelete', '删除', 'delete', '0001002100010003', 3, TRUE, FALSE, FALSE),
	('CODE-LOG-OPERATOR-QUERY', 'CODE-LOG-OPERATOR', 'operatorQuery', '查询', 'query', '0001002100010004', 4, TRUE, FALSE, FALSE);
/* 系统变量：附件根目录与表单路径($p 为项目路径) */
MERGE INTO BASIC_SYSTEM_VAR (ID, VAR_KEY, VAR_VALUE, REMARK) KEY (ID) VALUES
	('SYSVAR-UPLOAD-PATH', 'upload.path', '$pattachment/', '附件存放目录，$p 为项目路径'),
	('SYSVAR-FORM-PATH', 'form.path', '$pattachment/', '表单路径，$p 为项目路径');
/* 平台业务系统的菜单资源(IS_MENU：1 目录，2 功能)，超级管理员可见全部 */
MERGE INTO SECURITY_APP_RESOURCE (ID, NAME, CODE, URL, APP_ID, IS_MENU, PANRENT_ID, LAYER_ORDER, ORD_NO, ENABLED) KEY (ID) VALUES
	('RES-SYSTEM', '系统管理', 'system', NULL, 'SYS-BS-01', '1', NULL, '0001', '1', TRUE),
	('RES-ACCOUNT', '账户管理', 'AccountController.toIndexNew', 'web/account/toIndexNew.form', 'SYS-BS-01', '2', 'RES-SYSTEM', '00010001', '1', TRUE),
	('RES-ORGAN', '机构管理', 'OrganManagerController.toIndex', 'web/right/organManager/toIndex.form', 'SYS-BS-01', '2', 'RES-SYSTEM', '00010002', '2', TRUE),
	('RES-ROLE', '角色管理', 'RoleManagerController.toIndex', 'web/right/roleManager/toIndex.form', 'SYS-BS-01', '2', 'RES-SYSTEM', '00010003', '3', TRUE),
	('RES-RESOURCE', '资源管理', 'ResourceController.toIndex', 'web/right/resource/toIndex.form', 'SYS-BS-01', '2', 'RES-SYSTEM', '00010004', '4', TRUE),
	('RES-BUSINESS-SYSTEM', '业务系统', 'BusinessSystemController.toIndex', 'web/right/businesssystem/toIndex.form', 'SYS-BS-01', '2', 'RES-SYSTEM', '00010005', '5', TRUE),
	('RES-MODULE', '模块管理', 'ModuleController.toIndex', 'web/right/module/toIndex.form', 'SYS-BS-01', '2', 'RES-SYSTEM', '00010006', '6', TRUE),
	('RES-BASIC', '基础服务', 'basic', NULL, 'SYS-BS-01', '1', NULL, '0002', '2', TRUE),
	('RES-CODE', '数据字典', 'CodeController.toIndex', 'web/code/toIndex.form', 'SYS-BS-01', '2', 'RES-BASIC', '00020001', '1', TRUE);
/* 基础服务菜单：日志规则、操作日志、在线用户、桌面小窗口 */
MERGE INTO SECURITY_APP_RESOURCE (ID, NAME, CODE, URL, APP_ID, IS_MENU, PANRENT_ID, LAYER_ORDER, ORD_NO, ENABLED) KEY (ID) VALUES
	('RES-BASIC-LOGFORMAT', '日志规则', 'LogFormatMgrController.toIndex', 'web/logformat/toIndex.form', 'SYS-BS-01', '2', 'RES-BASIC', '00020021', '21', TRUE),
	('RES-BASIC-LOGGER', '操作日志', 'LoggerMgrController.toIndex', 'web/logger/toIndex.form', 'SYS-BS-01', '2', 'RES-BASIC', '00020022', '22', TRUE),
	('RES-BASIC-ONLINEUSER', '在线用户', 'OnlineUserMgrController.toIndex', 'web/onlineuser/toIndex.form', 'SYS-BS-01', '2', 'RES-BASIC', '00020023', '23', TRUE),
	('RES-BASIC-PORTLET', '桌面小窗口', 'DesktopNavigatorController.toPortletIndex', 'web/desktopNavigator/toPortletIndex.form', 'SYS-BS-01', '2', 'RES-BASIC', '00020024', '24', TRUE);
/* JMS 物理分组的根(顶层分组的上级 ID 为 "0"，新分组的层次码由上级推出)；物理分组与移动设备菜单 */
MERGE INTO BASIC_JMS_PHYSICAL_TYPE (ID, NAME, PARENT_ID, LAYER_ORDER) KEY (ID) VALUES ('JMS-TYPE-ROOT', '物理分组', '0', '0001');
MERGE INTO SECURITY_APP_RESOURCE (ID, NAME, CODE, URL, APP_ID, IS_MENU, PANRENT_ID, LAYER_ORDER, ORD_NO, ENABLED) KEY (ID) VALUES
	('RES-BASIC-JMS', '物理分组', 'JMSPhysicalTypeController.toIndex', 'web/jmsphysicaltype/toIndex.form', 'SYS-BS-01', '2', 'RES-BASIC', '00020031', '31', TRUE),
	('RES-BASIC-EQUIPMENT', '设备管理', 'EquipmentController.toIndex', 'web/equipment/toIndex.form', 'SYS-BS-01', '2', 'RES-BASIC', '00020032', '32', TRUE);
/* 员工管理与岗位规格菜单(机构管理见上) */
MERGE INTO SECURITY_APP_RESOURCE (ID, NAME, CODE, URL, APP_ID, IS_MENU, PANRENT_ID, LAYER_ORDER, ORD_NO, ENABLED) KEY (ID) VALUES
	('RES-ORGAN-EMPLOYEE', '员工管理', 'EmployeeManagerController.toIndex', 'web/right/employeeManager/toIndex.form', 'SYS-BS-01', '2', 'RES-SYSTEM', '00010081', '81', TRUE),
	('RES-ORGAN-STATIONSPEC', '岗位规格', 'StationSpecController.toIndexStationspec', 'web/right/stationSpecManager/toIndex.form', 'SYS-BS-01', '2', 'RES-SYSTEM', '00010082', '82', TRUE);
/* 快捷菜单(业务系统、模块菜单见上) */
MERGE INTO SECURITY_APP_RESOURCE (ID, NAME, CODE, URL, APP_ID, IS_MENU, PANRENT_ID, LAYER_ORDER, ORD_NO, ENABLED) KEY (ID) VALUES
	('RES-SHORTCUT-MENU', '快捷菜单', 'ShortcutMenuController.toList', 'web/right/shortcutmenu/toList.form', 'SYS-BS-01', '2', 'RES-SYSTEM', '00010111', '111', TRUE);
/* 流程示例 demo1(年度计划审批)：开始 → 审核(审核人在提交时选定，可驳回) → 结束；业务处理器 yearplanService 改变计划状态 */
MERGE INTO BPM_PROCESS_DEFINITION (ID, NAME, CODE, VERSION, PROCESS_TYPE, RECORD_DATE, SUSPENDED, PROCESS_URL, SERVICE_BEAN, ORGANIZATION_ID) KEY (ID)
	VALUES ('BPM-DEMO1-1', '年度计划审批', 'demo1', 1, 1, TIMESTAMP '2024-01-01 00:00:00', FALSE, 'web/bpm/yearplan/toAudit.form', 'yearplanService', 'ORG-ROOT');
MERGE INTO BPM_ACTIVITY (ID, CODE, NAME, TYPE, SERVICE_BEAN, IS_USER_DECISION, IS_MULTI_INSTANCE, CAN_REJECT, PROCESS_DEFINITION_ID) KEY (ID) VALUES
	('BPM-DEMO1-1-START', 'start', '提交', 'start', 'yearplanService', FALSE, FALSE, FALSE, 'BPM-DEMO1-1'),
	('BPM-DEMO1-1-REVIEW', 'review', '审核', 'userTask', 'yearplanService', FALSE, FALSE, TRUE, 'BPM-DEMO1-1'),
	('BPM-DEMO1-1-END', 'end', '结束', 'end', 'yearplanService', FALSE, FALSE, FALSE, 'BPM-DEMO1-1');
MERGE INTO BPM_TRANSITION (ID, NAME, ORDER_NO, SOURCE_ID, DESTINATION_ID) KEY (ID) VALUES
	('BPM-DEMO1-1-T1', '提交审核', 1, 'BPM-DEMO1-1-START', 'BPM-DEMO1-1-REVIEW'),
	('BPM-DEMO1-1-T2', '审核通过', 1, 'BPM-DEMO1-1-REVIEW', 'BPM-DEMO1-1-END');
/* 流程示例用的员工与账户 bpmuser/123456(根机构) */
MERGE INTO SECURITY_EMPLOYEE (ID, NAME, CODE, ENABLED, DEPT_ID, COMP_ID) KEY (ID) VALUES ('BPM-EMP-USER', '张三', 'bpmuser', TRUE, 'ORG-ROOT', 'ORG-ROOT');
MERGE INTO SECURITY_ACCOUNT (ID, NAME, LOGIN_NAME, PASSWORD, STATUS, TYPE, ENABLED, IS_SYSTEM, IS_MASTER, DEPT_ID, COMP_ID, EMPLOYEE_ID) KEY (ID)
	VALUES ('BPM-ACCOUNT-USER', '张三', 'bpmuser', '7993bf8472c4c92c0853bc2585be47a3', '1', '1', TRUE, FALSE, FALSE, 'ORG-ROOT', 'ORG-ROOT', 'BPM-EMP-USER');
UPDATE SECURITY_EMPLOYEE SET ACCOUNT_ID = 'BPM-ACCOUNT-USER' WHERE ID = 'BPM-EMP-USER';
MERGE INTO SECURITY_ACCOUNT_BUSINESS_SYSTEM (ACCOUNT_ID, BUSINESS_SYSTEM_ID) KEY (ACCOUNT_ID, BUSINESS_SYSTEM_ID) VALUES ('BPM-ACCOUNT-USER', 'SYS-BS-01');
/* 流程菜单：任务面板、年度计划示例 */
MERGE INTO SECURITY_APP_RESOURCE (ID, NAME, CODE, URL, APP_ID, IS_MENU, PANRENT_ID, LAYER_ORDER, ORD_NO, ENABLED) KEY (ID) VALUES
	('BPM-RES-ROOT', '流程管理', 'bpm', NULL, 'SYS-BS-01', '1', NULL, '0016', '16', TRUE),
	('BPM-RES-TASK', '任务面板', 'TaskManagerController.toIndex', 'web/bpm/taskManager/toIndex.form', 'SYS-BS-01', '2', 'BPM-RES-ROOT', '00160001', '1', TRUE),
	('BPM-RES-YEARPLAN', '年度计划', 'YearplanManagerController.toIndex', 'web/bpm/yearplan/toIndex.form', 'SYS-BS-01', '2', 'BPM-RES-ROOT', '00160002', '2', TRUE);

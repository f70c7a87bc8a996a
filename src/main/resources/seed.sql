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
/* OAuth 示例客户端系统 OAUTH-APP1：主账户 alice/secret，其在该系统的子账户 alice_app1 经角色持有服务资源 oauthValidateService.getAccountInfo */
MERGE INTO SECURITY_BUSINESS_SYSTEM (ID, NAME, CODE, ENABLED, IS_IMEI, ORGANIZATION_ID) KEY (ID)
	VALUES ('OAUTH-APP1', 'OAuth示例客户端', 'oauthApp1', TRUE, FALSE, 'ORG-ROOT');
MERGE INTO SECURITY_ACCOUNT (ID, NAME, LOGIN_NAME, PASSWORD, STATUS, TYPE, ENABLED, IS_SYSTEM, IS_MASTER, DEPT_ID, COMP_ID, PARENT_ID) KEY (ID) VALUES
	('OAUTH-ACCOUNT-ALICE', '爱丽丝', 'alice', 'c4e31313222cf05fcdd1fc068af5570e', '1', '1', TRUE, FALSE, TRUE, 'ORG-ROOT', 'ORG-ROOT', NULL),
	('OAUTH-ACCOUNT-ALICE-APP1', '爱丽丝', 'alice_app1', '45316fc6d8dd92c0f138598cc6a8ca33', '1', '1', TRUE, FALSE, FALSE, NULL, NULL, 'OAUTH-ACCOUNT-ALICE');
MERGE INTO SECURITY_ACCOUNT_BUSINESS_SYSTEM (ACCOUNT_ID, BUSINESS_SYSTEM_ID) KEY (ACCOUNT_ID, BUSINESS_SYSTEM_ID) VALUES ('OAUTH-ACCOUNT-ALICE-APP1', 'OAUTH-APP1');
MERGE INTO SECURITY_APP_RESOURCE (ID, NAME, CODE, URL, APP_ID, IS_MENU, PANRENT_ID, LAYER_ORDER, ORD_NO, ENABLED) KEY (ID) VALUES
	('OAUTH-RES-SERVICE', '令牌账户信息', 'oauthValidateService.getAccountInfo', 'services/oauth/validate', 'OAUTH-APP1', '4', NULL, '0001', '1', TRUE),
	('OAUTH-RES-KEY', '密钥管理', 'OAuthResourceController.toIndex', 'web/oauth/toIndex.form', 'SYS-BS-01', '2', 'RES-SYSTEM', '00010121', '121', TRUE);
MERGE INTO SECURITY_ROLE (ID, NAME, DESCRIPTION, TYPE, ENABLED, IS_SYSTEM, BUSINESS_SYSTEM_ID) KEY (ID)
	VALUES ('OAUTH-ROLE-APP1', '示例客户端用户', 'OAuth示例客户端的普通角色', '2', TRUE, FALSE, 'OAUTH-APP1');
MERGE INTO SECURITY_ROLE_PERMISSION (ROLE_ID, PERMISSION) KEY (ROLE_ID, PERMISSION) VALUES ('OAUTH-ROLE-APP1', 'function:OAUTH-RES-SERVICE:exec');
MERGE INTO SECURITY_ACCOUNT_ROLE (ACCOUNT_ID, ROLE_ID) KEY (ACCOUNT_ID, ROLE_ID) VALUES ('OAUTH-ACCOUNT-ALICE-APP1', 'OAUTH-ROLE-APP1');
/* 每天3点清除只有授权码、未换取令牌的 OAuth 记录：驱动源为一行空数据，驱动策略调用 oauthResourceService.deleteAccessTokens() */
MERGE INTO SECURITY_JOB_CONFIG (ID, NAME, CONFIG) KEY (ID) VALUES ('OAUTH-JOB-CLEAN', '清除无用的OAuth授权码', '0 0 3 * * ?');
MERGE INTO SECURITY_STRATEGY_CONFIGER (ID, JOB_CONFIG_ID, DRIVE_SOURCE, DRIVE_SOURCE_KEYWORD, JUDGE_STRATEGY, JUDGE_STRATEGY_KEYWORD, DRIVE_STRATEGY, DRIVE_STRATEGY_KEYWORD, DRIVE_STRATEGY_METHOD) KEY (ID)
	VALUES ('OAUTH-STRATEGY-CLEAN', 'OAUTH-JOB-CLEAN', '[[:]]', 'groovy', 'true', 'groovy', 'oauthResourceService', 'bean', 'deleteAccessTokens');
/* 流程菜单：流程定义管理、流程监控 */
MERGE INTO SECURITY_APP_RESOURCE (ID, NAME, CODE, URL, APP_ID, IS_MENU, PANRENT_ID, LAYER_ORDER, ORD_NO, ENABLED) KEY (ID) VALUES
	('BPM-RES-PROCESSMANAGER', '流程定义管理', 'ProcessManagerController.toIndex', 'web/bpm/processmanager/toIndex.form', 'SYS-BS-01', '2', 'BPM-RES-ROOT', '00160003', '3', TRUE),
	('BPM-RES-PROCESSMONITOR', '流程监控', 'ProcessMonitorController.toIndex', 'web/bpm/processmonitor/toIndex.form', 'SYS-BS-01', '2', 'BPM-RES-ROOT', '00160004', '4', TRUE);
/* 表单设计与用户表单：数据字典(每行组数、表单分类、输入方式、校验规则)与菜单 */
MERGE INTO BASIC_CODE (ID, PARENT_ID, MARK, NAME, CODE_VALUE, LAYER_ORDER, ORDER_NO, ENABLED, IS_SYSTEM, IS_DEFAULT_SELECT) KEY (ID) VALUES
	('FORM-CODE-COLUMN', 'CODE-ROOT', 'formColumnAmount', '表单每行组数', 'formColumnAmount', '00010011', 11, TRUE, FALSE, FALSE),
	('FORM-CODE-COLUMN-1', 'FORM-CODE-COLUMN', 'formColumnAmount1', '1', '1', '000100110001', 1, TRUE, FALSE, FALSE),
	('FORM-CODE-COLUMN-2', 'FORM-CODE-COLUMN', 'formColumnAmount2', '2', '2', '000100110002', 2, TRUE, FALSE, TRUE),
	('FORM-CODE-COLUMN-3', 'FORM-CODE-COLUMN', 'formColumnAmount3', '3', '3', '000100110003', 3, TRUE, FALSE, FALSE),
	('FORM-CODE-COLUMN-4', 'FORM-CODE-COLUMN', 'formColumnAmount4', '4', '4', '000100110004', 4, TRUE, FALSE, FALSE),
	('FORM-CODE-TYPE', 'CODE-ROOT', 'formType', '表单分类', 'formType', '00010012', 12, TRUE, FALSE, FALSE),
	('FORM-CODE-TYPE-1', 'FORM-CODE-TYPE', 'formTypeHr', '人事', '1', '000100120001', 1, TRUE, FALSE, TRUE),
	('FORM-CODE-TYPE-2', 'FORM-CODE-TYPE', 'formTypeOffice', '行政', '2', '000100120002', 2, TRUE, FALSE, FALSE),
	('FORM-CODE-INPUT', 'CODE-ROOT', 'formInputType', '表单输入方式', 'formInputType', '00010013', 13, TRUE, FALSE, FALSE),
	('FORM-CODE-INPUT-1', 'FORM-CODE-INPUT', 'formInputText', '单行文本', '1', '000100130001', 1, TRUE, FALSE, TRUE),
	('FORM-CODE-INPUT-2', 'FORM-CODE-INPUT', 'formInputDate', '日期时间', '2', '000100130002', 2, TRUE, FALSE, FALSE),
	('FORM-CODE-INPUT-3', 'FORM-CODE-INPUT', 'formInputCheckbox', '复选框', '3', '000100130003', 3, TRUE, FALSE, FALSE),
	('FORM-CODE-INPUT-4', 'FORM-CODE-INPUT', 'formInputRadio', '单选框', '4', '000100130004', 4, TRUE, FALSE, FALSE),
	('FORM-CODE-INPUT-5', 'FORM-CODE-INPUT', 'formInputSelect', '下拉选择框', '5', '000100130005', 5, TRUE, FALSE, FALSE),
	('FORM-CODE-INPUT-6', 'FORM-CODE-INPUT', 'formInputTextarea', '多行文本', '6', '000100130006', 6, TRUE, FALSE, FALSE),
	('FORM-CODE-INPUT-7', 'FORM-CODE-INPUT', 'formInputEditor', '多文本编辑', '7', '000100130007', 7, TRUE, FALSE, FALSE),
	('FORM-CODE-INPUT-8', 'FORM-CODE-INPUT', 'formInputUpload', '附件上传', '8', '000100130008', 8, TRUE, FALSE, FALSE),
	('FORM-CODE-INPUT-9', 'FORM-CODE-INPUT', 'formInputAccount', '人员选择', '9', '000100130009', 9, TRUE, FALSE, FALSE),
	('FORM-CODE-INPUT-10', 'FORM-CODE-INPUT', 'formInputOrgan', '组织机构选择', '10', '000100130010', 10, TRUE, FALSE, FALSE),
	('FORM-CODE-RULE', 'CODE-ROOT', 'formCheckRule', '表单校验规则', 'formCheckRule', '00010014', 14, TRUE, FALSE, FALSE),
	('FORM-CODE-RULE-1', 'FORM-CODE-RULE', 'formRuleRequired', '必填', '1', '000100140001', 1, TRUE, FALSE, FALSE),
	('FORM-CODE-RULE-2', 'FORM-CODE-RULE', 'formRuleNumber', '数字', '2', '000100140002', 2, TRUE, FALSE, FALSE),
	('FORM-CODE-RULE-3', 'FORM-CODE-RULE', 'formRuleInteger', '整数', '3', '000100140003', 3, TRUE, FALSE, FALSE),
	('FORM-CODE-RULE-4', 'FORM-CODE-RULE', 'formRulePhone', '电话号码', '4', '000100140004', 4, TRUE, FALSE, FALSE),
	('FORM-CODE-RULE-5', 'FORM-CODE-RULE', 'formRuleEmail', 'email', '5', '000100140005', 5, TRUE, FALSE, FALSE),
	('FORM-CODE-RULE-6', 'FORM-CODE-RULE', 'formRuleUrl', 'URL', '6', '000100140006', 6, TRUE, FALSE, FALSE),
	('FORM-CODE-RULE-7', 'FORM-CODE-RULE', 'formRuleLetterNumber', '字母和数字', '7', '000100140007', 7, TRUE, FALSE, FALSE),
	('FORM-CODE-RULE-8', 'FORM-CODE-RULE', 'formRuleChinese', '汉字', '8', '000100140008', 8, TRUE, FALSE, FALSE),
	('FORM-CODE-RULE-9', 'FORM-CODE-RULE', 'formRuleIdCard', '身份证', '9', '000100140009', 9, TRUE, FALSE, FALSE),
	('FORM-CODE-RULE-10', 'FORM-CODE-RULE', 'formRuleZip', '邮编', '10', '000100140010', 10, TRUE, FALSE, FALSE);
MERGE INTO SECURITY_APP_RESOURCE (ID, NAME, CODE, URL, APP_ID, IS_MENU, PANRENT_ID, LAYER_ORDER, ORD_NO, ENABLED) KEY (ID) VALUES
	('FORM-RES-ROOT', '表单管理', 'form', NULL, 'SYS-BS-01', '1', NULL, '0017', '17', TRUE),
	('FORM-RES-DESIGN', '表单设计', 'FormController.toIndex', 'web/form/toIndex.form', 'SYS-BS-01', '2', 'FORM-RES-ROOT', '00170001', '1', TRUE),
	('FORM-RES-STORE', '用户表单', 'FormStoreController.toIndex', 'web/formstore/toIndex.form', 'SYS-BS-01', '2', 'FORM-RES-ROOT', '00170002', '2', TRUE);
/* 流程示例账户 bpmuser 的角色：任务面板、年度计划与用户表单的菜单 */
MERGE INTO SECURITY_ROLE (ID, NAME, DESCRIPTION, TYPE, ENABLED, IS_SYSTEM, BUSINESS_SYSTEM_ID) KEY (ID)
	VALUES ('BPM-ROLE-USER', '流程用户', '流程示例的普通角色', '2', TRUE, FALSE, 'SYS-BS-01');
MERGE INTO SECURITY_ROLE_PERMISSION (ROLE_ID, PERMISSION) KEY (ROLE_ID, PERMISSION) VALUES
	('BPM-ROLE-USER', 'function:BPM-RES-ROOT:exec'), ('BPM-ROLE-USER', 'function:BPM-RES-TASK:exec'), ('BPM-ROLE-USER', 'function:BPM-RES-YEARPLAN:exec'),
	('BPM-ROLE-USER', 'function:FORM-RES-ROOT:exec'), ('BPM-ROLE-USER', 'function:FORM-RES-STORE:exec');
MERGE INTO SECURITY_ACCOUNT_ROLE (ACCOUNT_ID, ROLE_ID) KEY (ACCOUNT_ID, ROLE_ID) VALUES ('BPM-ACCOUNT-USER', 'BPM-ROLE-USER');
/* 示例表单“请假申请”(发布后出现在用户表单中；发布状态与地址不在此重置)与使用它的流程 formdemo：
   开始 → 审核(admin，可驳回) → 结束；业务处理器 formStoreService 改变记录的状态 */
MERGE INTO BASIC_FORM (ID, NAME, IDENTIFIER, COLUMN_AMOUNT, FORM_TYPE_ID, TYPE, RECORDER, RECORD_DATE) KEY (ID)
	VALUES ('FORM-DEMO', '请假申请', 'leave', 2, '1', 2, 'ACCOUNT-ADMIN', TIMESTAMP '2024-01-01 00:00:00');
MERGE INTO BASIC_FORM_ITEM (ID, NAME, IDENTIFIER, INPUT_TYPE, CHECK_RULE, COLUMN_AMOUNT, FORM_ID, RECORD_DATE) KEY (ID) VALUES
	('FORM-DEMO-REASON', '事由', 'field01', '1', '1', 1, 'FORM-DEMO', TIMESTAMP '2024-01-01 00:00:01'),
	('FORM-DEMO-KIND', '类型', 'field02', '5', NULL, 1, 'FORM-DEMO', TIMESTAMP '2024-01-01 00:00:02');
MERGE INTO BASIC_FORM_ITEM_BAR (ID, TEXT, VAL, FORM_ITEM_ID, RECORD_DATE) KEY (ID) VALUES
	('FORM-DEMO-KIND-1', '事假', '1', 'FORM-DEMO-KIND', TIMESTAMP '2024-01-01 00:00:03'),
	('FORM-DEMO-KIND-2', '病假', '2', 'FORM-DEMO-KIND', TIMESTAMP '2024-01-01 00:00:04');
MERGE INTO BPM_FORM_RESOURCE (ID, NAME, FORM_URL, BATCH_FORM_URL, MOBILE_FORM_URL) KEY (ID) VALUES ('FORM-DEMO', '请假申请',
	'web/formstore/toAudit.form?formId=FORM-DEMO', 'web/formstore/toAudit.form?formId=FORM-DEMO', 'web/formstore/toAudit.form?formId=FORM-DEMO');
MERGE INTO BPM_PROCESS_DEFINITION (ID, NAME, CODE, VERSION, PROCESS_TYPE, RECORD_DATE, SUSPENDED, PROCESS_URL, SERVICE_BEAN, ORGANIZATION_ID) KEY (ID) VALUES
	('FORM-BPM-1', '请假审批', 'formdemo', 1, 1, TIMESTAMP '2024-01-01 00:00:00', FALSE, 'web/formstore/toAudit.form?formId=FORM-DEMO', 'formStoreService', 'ORG-ROOT');
MERGE INTO BPM_ACTIVITY (ID, CODE, NAME, TYPE, SERVICE_BEAN, IS_USER_DECISION, IS_MULTI_INSTANCE, CAN_REJECT, CANDIDATE_ACCOUNTS, FORM_RESOURCE_ID, PROCESS_DEFINITION_ID) KEY (ID) VALUES
	('FORM-BPM-1-START', 'start', '提交', 'start', 'formStoreService', FALSE, FALSE, FALSE, NULL, 'FORM-DEMO', 'FORM-BPM-1'),
	('FORM-BPM-1-REVIEW', 'review', '审核', 'userTask', 'formStoreService', FALSE, FALSE, TRUE, 'ACCOUNT-ADMIN', 'FORM-DEMO', 'FORM-BPM-1'),
	('FORM-BPM-1-END', 'end', '结束', 'end', 'formStoreService', FALSE, FALSE, FALSE, NULL, NULL, 'FORM-BPM-1');
MERGE INTO BPM_TRANSITION (ID, NAME, ORDER_NO, SOURCE_ID, DESTINATION_ID) KEY (ID) VALUES
	('FORM-BPM-1-T1', '提交审核', 1, 'FORM-BPM-1-START', 'FORM-BPM-1-REVIEW'),
	('FORM-BPM-1-T2', '审核通过', 1, 'FORM-BPM-1-REVIEW', 'FORM-BPM-1-END');
/* OAuth 示例客户端 OAUTH-APP1 登记的客户端密钥(client_secret)与回调地址(redirect_uri，不含查询部分) */
UPDATE SECURITY_BUSINESS_SYSTEM SET CLIENT_SECRET = 'app1-secret', REDIRECT_URI = 'http://127.0.0.1:9999/cb' WHERE ID = 'OAUTH-APP1';

/*
 * Holds shared constants: session attribute names, a temporary directory name, a channel name,
 * integer status codes, and form-template codes and paths that are marked deprecated. All of them
 * are compile-time constants, so Java inlines them into the classes that use them, and those
 * classes must be recompiled after a value here changes.
 */
package framework.web;

/**
 * 
 * 常量类
 * 
 * 
 */
public class Constants {
    
    /**
     * userView在session中的名称
     */
    public final static String USER_VIEW = "USER_VIEW";
    
    public final static String ONLINE_USERS = "ONLINE_USERS";
	
	public final static String FAULT_LOGIN_USERS = "FAULT_LOGIN_USERS";
	
	public final static String TEMP_PATH = "tmp";
	
	public static final  String AMF_CHANNEL_USER_NAME = "hintChannel";
	
	/**
	 * In numeric order the status codes are invalid 0, draft 1 and publish 2. They are ints, while
	 * the form item input types below are the strings "1" to "10".
	 */
	public static final int STATUS_DRAFT = 1;
	
	public static final int STATUS_INVALID = 0;
	
	public static final int STATUS_PUBLISH = 2;
	
	/**
	 * 表示表单模板为静态元素表单
	 */
	@Deprecated
	public static final int FORM_TYPE_NORMAL = 1;
	
	/**
	 * 表示表单模板为绑定表单的动态元素表单
	 */
	@Deprecated
	public static final int FORM_TYPE_DYNAMIC = 2;
	
	/**
	 * 文本框输入框
	 */
	@Deprecated
	public static final String FORM_ITEM_INPUT_TYPE_TEXTBOX = "1";
	
	/**
	 * 日历控件
	 */
	@Deprecated
	public static final String FORM_ITEM_INPUT_TYPE_DATEBOX = "2";
	
	/**
	 * 多选框
	 */
	@Deprecated
	public static final String FORM_ITEM_INPUT_TYPE_CHECKBOX = "3";
	
	/**
	 * 单选框, 单选列表框
	 */
	@Deprecated
	public static final String FORM_ITEM_INPUT_TYPE_RADIOBOX = "4";
	
	/**
	 * 选择下拉框
	 */
	@Deprecated
	public static final String FORM_ITEM_INPUT_TYPE_SELECTBOX = "5";
	
	/**
	 * 文本域
	 */
	@Deprecated
	public static final String FORM_ITEM_INPUT_TYPE_TEXTAREA = "6";
	
	/**
	 * fckEditor富文本框
	 */
	@Deprecated
	public static final String FORM_ITEM_INPUT_TYPE_RICH_TEXTBOX = "7";
	
	/**
	 * 附件上传
	 */
	@Deprecated
	public static final String FORM_ITEM_INPUT_TYPE_UPLOAD = "8";
	
	/**
	 * 区域, 人员选择组件
	 */
	@Deprecated
	public static final String FORM_ITEM_INPUT_TYPE_PEOPLE_COMPONENT = "9";
	
	/**
	 * 部门中心选择组件
	 */
	@Deprecated
	public static final String FORM_ITEM_INPUT_TYPE_DEPARTMENT_COMPONENT = "10";
	
	/**
	 * 动态表单模板生成所需要的jsp文件存放的路径
	 */
	@Deprecated
	public static final String JSP_FILE_PATH = "web/form/jsp/";
	
	/**
	 * 动态表单模板文件存放的路径
	 */
	@Deprecated
	public static final String TEMPLATE_FILE_PATH = "web/form/template/";
	/**
	 * System admin
	 */
	public static final String SYSTEM = "SYSTEM";
}

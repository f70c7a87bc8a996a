/*
 * Holds string constants for BPM components: a business key identifier, a business page
 * identifier, a no-service marker and one process definition key.
 */
package framework.bpm.component;

/**
 * 组件用常量 
 */
public class BpmComponentConstants {
	
	public static final String B_C_CONSTANTS_BUSINESS_KEY="b_c_constants_business_key";//业务主键标识
	public static final String B_C_CONSTANTS_BUSINESS_PAGE="b_c_constants_business_page";//业务页面标识
	public static final String B_C_COSTANTS_NONE_SERVICE="noneService";
	
	/*	----------------------业务项-----------------------------*/
	public static final String BPM_PROCESS_KEY_YEAR_PLAN="demo1";	//流程定义key


}

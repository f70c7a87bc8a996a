package framework.bpm.engine;

/**
 * 流程引擎常量.
 */
public class BPMConstants {

	/** 流程库类型：ORACLE(默认)、SQLSERVER、MYSQL. */
	public static String BPM_DB_TYPE = "ORACLE";
}

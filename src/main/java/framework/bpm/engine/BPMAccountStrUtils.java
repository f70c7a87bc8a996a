/*
 * Normalizes a list of account ids into one comma-separated string.
 */
package framework.bpm.engine;

import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * 处理人账户串.
 */
public class BPMAccountStrUtils {

	/** 以逗号、分号或空白分隔的账户 id 整理为逗号分隔、去掉空项与重复项的串. */
	public static String analyzeAccountStr(String actors) {
		// Example: "a; b,,a\nc" gives "a,b,c". split drops empty tokens, the LinkedHashSet keeps
		// the first-seen order, and null input gives "".
		Set<String> ids = new LinkedHashSet<String>();
		for (String id : StringUtils.split(StringUtils.defaultString(actors), ",; \t\r\n")) {
			ids.add(id);
		}
		return StringUtils.join(ids, ",");
	}
}

/*
 * Converts a service-bus reply text into the requested type, passing it through unchanged when no
 * typed conversion is needed.
 */
package framework.unity.front.agent.convert;

import framework.common.helpers.JsonHelper;

/**
 * 服务总线 JSON 应答转换：String 原样返回，其他类型按 JSON 转为对象.
 */
public class DefaultResponseJsonConvert {

	@SuppressWarnings("unchecked")
	public <T> T convert(String json, Class<T> type) {
		// A null, String or Object type returns the text as is, without parsing it as JSON.
		if (type == null || type == String.class || type == Object.class) {
			return (T) json;
		}
		return JsonHelper.jsonToObject(json, type);
	}
}

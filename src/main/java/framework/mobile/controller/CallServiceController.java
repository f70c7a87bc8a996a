/*
 * Forwards a POST request to a service bus call and wraps the reply in a JSON map. One string
 * parameter is unpacked into a service id and a map of named arguments. These go to EsbAgent with
 * a JSON response converter, and the call's result is returned under "result".
 */
package framework.mobile.controller;

import framework.common.exception.FrameworkException;
import framework.mobile.service.IEquipmentService;
import framework.mobile.vo.EquipmentVO;
import framework.unity.front.agent.EsbAgent;
import framework.unity.front.agent.convert.DefaultResponseJsonConvert;
import framework.unity.front.agent.domain.ResultVO;
import framework.web.controller.BaseController;
import framework.web.ui.UIComponents;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/web/callService")
public class CallServiceController extends BaseController<EquipmentVO> {
	
	@Resource
	private IEquipmentService equipmentService;
	
	@RequestMapping(value = "/callData", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> callData(String parameter) throws FrameworkException {
		String serviceId = "";
		Map<String,Object> map = new HashMap<String,Object>();
		if(StringUtils.isNotBlank(parameter)) {
			// Pairs are separated by the literal text "space", and key and value within a pair by
			// "parameterskey". For example, "serviceIdparameterskeyS1spacenameparameterskeyabc"
			// gives serviceId "S1" and the map {name=abc}.
			String[] parameters = parameter.split("space");
			for(int i=0;i<parameters.length;i++) {
				String pair = parameters[i];
				if(StringUtils.isNotBlank(pair)){
					String[] keyValue = pair.split("parameterskey");
					// A pair without the separator is dropped. Text after a second separator is
					// ignored, and a repeated key keeps its last value.
					if(keyValue.length>1){
						if(StringUtils.isNotBlank(keyValue[0])&&keyValue[0].equals("serviceId")){
							serviceId = keyValue[1];
						}else{
							map.put(keyValue[0], keyValue[1]);
						}
					}
				}
			}
		}
		// If no serviceId pair was sent, the call still runs, with an empty service id.
		ResultVO ret = new EsbAgent(new DefaultResponseJsonConvert()).call(serviceId, map, ResultVO.class);
		// The success map is copied so that adding "result" leaves the shared constant unchanged.
		Map<String,Object> returnMap = new HashMap<String,Object>(UIComponents.SUCCESS);
		returnMap.put("result", ret.getResult());
		
		return returnMap;
	}
	
}

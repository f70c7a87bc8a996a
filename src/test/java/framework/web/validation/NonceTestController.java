/*
 * Serves one handler, with no class-level mapping, whose @CreateNonce annotation is expected to
 * put a nonce in the request attribute nonce, which the handler returns as the body.
 */
package framework.web.validation;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

import framework.web.annotation.CreateNonce;

/**
 * 测试用控制器(仅在测试类路径上)：类上没有 @RequestMapping 时的 @CreateNonce.
 */
@Controller
public class NonceTestController {

	@CreateNonce(duration = 1)
	@RequestMapping("/web/test/nonce/toForm")
	@ResponseBody
	public String toForm(HttpServletRequest request) {
		return (String) request.getAttribute("nonce");
	}
}

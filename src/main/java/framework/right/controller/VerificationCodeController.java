/*
 * Issues verification codes and checks a user's entry against the code kept in the session. Each
 * issued code is stored twice: upper-cased in the shared VERIFICATION_CODES map, and as-is in the
 * session attribute sys_session_verification_code, which verifyCode compares against and clears on
 * a match.
 */
package framework.right.controller;

import framework.right.utils.AccountHelper;
import framework.right.verification.VerificationCode;
import framework.right.verification.VerificationCodeImage;
import framework.web.controller.BaseController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.map.LRUMap;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/web/right/verificationCode")
public class VerificationCodeController extends BaseController {
	
	/** 发出的验证码，多线程共用；只留最近发出的 10000 个 */
	@SuppressWarnings("unchecked")
	public static Map<String,Object> VERIFICATION_CODES = Collections.synchronizedMap(new LRUMap(10000));
	
	/**
	 * Issues a new code, replacing any earlier one in the session so that only the latest image
	 * can pass verifyCode. It then writes that code's image to the response as JPEG and returns
	 * "error" on any exception.
	 */
	@RequestMapping("/loadImage")
	@ResponseBody
	public String loadImage(HttpServletResponse response) {
		try {
			
			String verificationCode = VerificationCode.getSecurityCode();   //验证码键
			VERIFICATION_CODES.put( verificationCode.toUpperCase(),"true");
			AccountHelper.setAttribute("sys_session_verification_code", verificationCode);
			
			response.setContentType("image/jpeg");
			response.setBufferSize(2048);
			InputStream imageStream = VerificationCodeImage
					.getImageAsInputStream(verificationCode);
			// Reads the whole image into memory before writing it to the response.
			byte[] data = readInputStream(imageStream);
			imageStream.read(data);
			imageStream.close();
			OutputStream os = response.getOutputStream();
			os.write(data);
			os.flush();
			os.close();
			return "success";
		} catch (Exception e) {
			createErrorMessage(e);
			return "error";
		}
	}
	
	/**
	 * 生成新的验证码(不返回其值)
	 */
	@RequestMapping(value = "/getVerificationCode", method = RequestMethod.POST)
	@ResponseBody
	public String getVerificationCode() {
		
		String verificationCode =  VerificationCode.getSecurityCode();   //验证码键
		VERIFICATION_CODES.put( verificationCode.toUpperCase(),"true");
		AccountHelper.setAttribute("sys_session_verification_code", verificationCode);
		return "success";
	}
	
	/**
	 * 以JSON格式返回用户输入的验证码是否正确
	 * @param verificationCode 验证码
	 * @return
	 */
	@RequestMapping("/verifyCode")
	@ResponseBody
	public Map<String, Object> verifyCode(String verificationCode) {
		final Map<String, Object> result = new HashMap<String, Object>();
		try {
			Boolean success = false;
			if (StringUtils.isEmpty(verificationCode)) {
				success = false;
			} else {
				String realVerificationCode = (String)AccountHelper.getAttribute("sys_session_verification_code");
				if (verificationCode.equalsIgnoreCase( realVerificationCode)) {
					success = true;
					request.getSession().removeAttribute("sys_session_verification_code");
				} else {
					success = false;
				}
			}
			result.put("success", success.toString());
		} catch (Exception e) {
			createErrorMessage(e);
		}
		return result;
	}

	/**
	 * Copies the stream in chunks of up to 2048 bytes until read returns -1, then closes it. An
	 * empty stream gives an empty array.
	 */
	private byte[] readInputStream(InputStream inputStream) throws Exception {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[2048];
		int len = 0;
		while ((len = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, len);
		}
		inputStream.close();
		return outputStream.toByteArray();
	}
	
	@RequestMapping("/createErrorMessage")
	@ResponseBody
	private Map<String, Object> createErrorMessage(Exception e) {
		final Map<String, Object> result = new HashMap<String, Object>();
		String errorMessage = e.getMessage();
		if (errorMessage == null) {
			result.put("errorMsg", "未知错误");
		} else {
			result.put("errorMsg", errorMessage);
		}
		return result;
	}
}

package framework.unity.oauth.sso.controller;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class ResourceCenterController {

    @RequestMapping("fetch")
    public ResponseEntity fetchResource(HttpServletRequest request, HttpServletResponse response) {

        return null;
    }
}

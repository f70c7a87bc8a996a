/*
 * Serves the /web/account manager pages and logout, and keeps a static registry of online accounts
 * with a matching counter. createSession adds the account found under loginUser in a servlet
 * session, and destroySession removes one. Both methods are static and synchronized, so the list
 * and the count change together. logout reads the account from the Shiro session, unregisters it,
 * then clears session attributes and logs the subject out.
 */
package framework.right.controller;

import framework.common.tools.FrameworkConstants;
import framework.right.domain.Account;
import framework.web.controller.BaseController;

import java.util.Vector;

import javax.servlet.http.HttpSessionEvent;

import org.apache.shiro.SecurityUtils;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 *  后台管理页面
 */
@Controller
@RequestMapping(value = { "/web/account" }, produces = "text/plain;charset=utf-8")
public class AccountController extends BaseController
{

    // Stays equal to onLineUser's size, because it changes only alongside an add or remove in the
    // two synchronized methods.
    private static int activeSessions = 0;
    private static Vector<Account> onLineUser = new Vector<Account>();

    public AccountController()
    {
    }

    @RequestMapping("/toIndex")
    public String toIndex()
    {
        return "@account-manager";

    }
    
    @RequestMapping("/toIndexNew")
    public String toIndexNew(Model model)
    {
        model.addAttribute("deployMode", FrameworkConstants.MODE);
        Account account = (Account)SecurityUtils.getSubject().getSession().getAttribute("loginUser");
        
        Boolean superAdmin = false;
        
        // Both flags reach the model as the strings "true" or "false". sysAdmin checks only the
        // business system currently selected in the session.
        superAdmin = (account.getSuperAdmin() != null) ;        
        Boolean sysAdmin = false;
        sysAdmin = (account.getSystemAdmin(getCurrentBusinessSystemId()) != null);
       

        model.addAttribute("superAdmin",superAdmin.toString());
        model.addAttribute("sysAdmin",sysAdmin.toString());
        
        return "@account-manager-tab";

    }

    @RequestMapping("/logout")
    @ResponseBody
    public String logout()
    {
        Account account = (Account)SecurityUtils.getSubject().getSession().getAttribute("loginUser");
        destroySession(account);
        request.getSession().removeAttribute("tourl");
        request.getSession().removeAttribute("loginUser");
        SecurityUtils.getSecurityManager().logout(SecurityUtils.getSubject());
        return "success";
    }

    public static synchronized void createSession(HttpSessionEvent se)
    {
        Account account = (Account)se.getSession().getAttribute("loginUser");
        // contains relies on Account.equals, so an account already listed is neither added nor
        // counted again.
        if(!onLineUser.contains(account))
        {
            onLineUser.add(account);
            activeSessions++;
        }
    }

    public static synchronized void destroySession(Account account)
    {
        if(onLineUser.contains(account))
        {
            onLineUser.removeElement(account);
            activeSessions--;
        }
    }

    
}

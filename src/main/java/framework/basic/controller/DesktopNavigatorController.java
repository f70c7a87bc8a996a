/*
 * Serves the portlet desktop: views for listing, adding and editing portlets, a JSON layout read,
 * two save endpoints, two navigator lists and a session setting. In stored models and urls,
 * FrameworkConstants.WEB_PROJECT_PATH is replaced by the literal token webPath, the text is
 * HTML-escaped and slashes are written as &#47;. savePortletData applies this encoding before
 * saving, and listPortletData reverses it when reading. The first portlet in the service list
 * carries the layout, the rest are returned as its child portlets, and both save endpoints pass
 * the layout and the child list together to savePortlet.
 */
package framework.basic.controller;

import framework.basic.domain.Portlet;
import framework.basic.service.IDesktopNavigatorService;
import framework.basic.vo.PortletVO;
import framework.common.tools.FrameworkConstants;
import framework.web.Escape;
import framework.web.controller.BaseController;
import framework.web.ui.UIComponents;
import framework.web.ui.model.DesktopNavigator;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.session.Session;
import org.apache.shiro.subject.Subject;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.util.HtmlUtils;

@Controller
@RequestMapping("/web/desktopNavigator")
public class DesktopNavigatorController extends BaseController
{
    @Resource(name = "desktopNavigatorService")
    private IDesktopNavigatorService desktopNavigatorService;

    @RequestMapping("/toPortletIndex")
    public String toPortletIndex()
    {
        logger.debug("\n toIndex() is running!");
        
        return "@portlet-index";
    }
    
    @RequestMapping("/toAddPortlet")
    public String toAddPortlet()
    {
        logger.debug("\n toIndex() is running!");
        
        return "@portlet-new";
    }
    
    
    @RequestMapping("/toUpdatePortlet")
    public String toUpdatePortlet(String id, Model model)
    {
    	// Ids containing new_portlet_id mark portlets that are not yet stored, so the form is
    	// filled from request parameters instead of from the service.
    	if(StringUtils.isNotEmpty(id)&&id.indexOf("new_portlet_id")==-1){
	    	Portlet portlet=desktopNavigatorService.getPortletById(id);
	    	model.addAttribute("model", UIComponents.transform(PortletVO.class, portlet, PortletVO.convertVOMapping1));
	        logger.debug("\n toIndex() is running!");
    	}else{
    		PortletVO portlet=new PortletVO();
    		try
            {
    			// The name and url are HTML-unescaped, then passed through Escape.unescape, and
    			// every occurrence of the word space becomes a slash, e.g. aspaceb becomes a/b;
    			// height is URL-decoded as UTF-8.
    			portlet.setName(Escape.unescape(HtmlUtils.htmlUnescape(request.getParameter("name"))).replaceAll("space", "/"));
				
    			portlet.setHeight(URLDecoder.decode(HtmlUtils.htmlUnescape(request.getParameter("height")),"UTF-8"));
				if(StringUtils.isNotEmpty(request.getParameter("url"))){
					portlet.setUrl(Escape.unescape(HtmlUtils.htmlUnescape(request.getParameter("url"))).replaceAll("space", "/"));
				}
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
    		model.addAttribute("model", portlet);
            logger.debug("\n toIndex() is running!");
    	}
        
        return "@portlet-update";
    }
    

    @RequestMapping("/listPortletData")
    @ResponseBody
    public String listPortletData() throws Exception
    {
    	
        List<PortletVO> alist=new ArrayList<PortletVO>();
    	// The first portlet holds the layout and its model text; every later one becomes an entry
    	// in its portlets list.
    	List<PortletVO> portlet=UIComponents.transformList(desktopNavigatorService.getPortletList(), PortletVO.class, PortletVO.convertVOMapping1);
    	PortletVO pa=null;
        // With no stored portlets, a default one-column layout named column is returned with an
        // empty portlets list.
        if(portlet==null||portlet.size()==0){
        	pa=new PortletVO();
        	pa.setColNum(PortletVO.COLNUM_1);
    		pa.setLayout("column");
        }else{
        	 pa=portlet.get(0);
        	 if(StringUtils.isNotEmpty(pa.getModel())){
        		// Restores the project path and unescapes the stored model, reversing the encoding
        		// that savePortletData applies.
        		pa.setModel(pa.getModel().replaceAll("webPath", FrameworkConstants.WEB_PROJECT_PATH));
        		pa.setModel(HtmlUtils.htmlUnescape(pa.getModel()));
        	 }
        	for(int i=0;i<portlet.size();i++){
        		 if(i!=0){
        			 alist.add(portlet.get(i));
        		 }
        	 }
        }
    	if(alist!=null&&alist.size()>0){
    		for(int i=0;i<alist.size();i++){
    			 // Each child name is HTML-escaped and wrapped in a label element, e.g. a&b
    			 // becomes <label>a&amp;b</label>.
    			 alist.get(i).setName(new StringBuilder().append("<label>").append(HtmlUtils.htmlEscape(alist.get(i).getName())).append("</label>").toString());
    			 if(StringUtils.isNotEmpty(alist.get(i).getUrl())){
    				alist.get(i).setUrl(alist.get(i).getUrl().replaceAll("webPath", FrameworkConstants.WEB_PROJECT_PATH));
    				alist.get(i).setUrl(HtmlUtils.htmlUnescape(alist.get(i).getUrl()));
    				
    			 }
    		}
    	}
    	pa.setPortlets(alist);
    	
        return objectToJson(pa);
    }
    

    @RequestMapping(value = "/savePortletData", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> savePortletData(String protlet) throws Exception
    {
    	// HTML entities, Escape encoding and Java escapes are undone in that order; then
    	// backslashes are removed and the quotes around embedded objects are dropped, so a value
    	// like "{...}" parses as a nested object.
    	protlet=Escape.unescape(HtmlUtils.htmlUnescape(protlet));
    	protlet = StringEscapeUtils.unescapeJava(protlet);
    	protlet = protlet.replace("\\", "");
		protlet = protlet.replace("\"{", "{");
		protlet = protlet.replace("}\"", "}");
		PortletVO portletVO = jsonToObject(protlet, PortletVO.class);
    	Portlet p = UIComponents.transform(Portlet.class, portletVO, PortletVO.convertVOMapping2);
    	
    	 if(StringUtils.isNotEmpty(p.getModel())){
    		 // Before saving, the model is HTML-escaped, the project path is replaced by webPath,
    		 // and each slash is written as &#47;.
    		 p.setModel(HtmlUtils.htmlEscape(p.getModel()).replaceAll(FrameworkConstants.WEB_PROJECT_PATH, "webPath"));
    		 p.setModel(p.getModel().replaceAll("/", "&#47;"));
    	 }
    	List<Portlet> list=UIComponents.transformList(Portlet.class, portletVO.getPortlets(), PortletVO.convertVOMapping2);
    	if(list!=null){
    		for(Portlet ps:list){
    			if(StringUtils.isNotEmpty(ps.getUrl())){
    				// Child urls get the same encoding as the model.
    				ps.setUrl(HtmlUtils.htmlEscape(ps.getUrl()).replaceAll(FrameworkConstants.WEB_PROJECT_PATH, "webPath"));
    				ps.setUrl(ps.getUrl().replaceAll("/", "&#47;"));
    			}
    		}
    	}
        desktopNavigatorService.savePortlet(p,list);

        return UIComponents.SUCCESS;

    }
    

    @RequestMapping(value = "/updatePortletData", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> updatePortletData(String protlet,String protlets) throws Exception
    {
    	// Only HTML entities are undone here before the backslash and brace cleanup; protlets
    	// carries the whole layout and its children.
    	protlets=HtmlUtils.htmlUnescape(protlets);
    	protlets = protlets.replace("\\", "");
		protlets = protlets.replace("\"{", "{");
		protlets = protlets.replace("}\"", "}");
		PortletVO portletVO = jsonToObject(protlets, PortletVO.class);
    	Portlet p = UIComponents.transform(Portlet.class, portletVO, PortletVO.convertVOMapping2);
    	
    	List<Portlet> list=UIComponents.transformList(Portlet.class, portletVO.getPortlets(), PortletVO.convertVOMapping2);
    	
    	// protlet describes one edited portlet; its height and url replace those of the child with
    	// the same id before the layout and the whole list are saved together.
    	protlet=HtmlUtils.htmlUnescape(protlet);
        protlet = protlet.replace("\\", "");
		protlet = protlet.replace("\"{", "{");
		protlet = protlet.replace("}\"", "}");
		PortletVO portletVO2 = jsonToObject(protlet, PortletVO.class);
    	
    	if(list!=null){
    		for(Portlet ps:list){
    			if(ps.getId().equals(portletVO2.getId())){
    				ps.setHeight(portletVO2.getHeight());
    				ps.setUrl(portletVO2.getUrl());
    			}
    		}
    	}
        desktopNavigatorService.savePortlet(p,list);
        return UIComponents.SUCCESS;
    }
    
	@RequestMapping("/listForVerticalDesktopNavigator")
	@ResponseBody
	public Map<String, Object> listForVerticalDesktopNavigator() {
		List<DesktopNavigator> desktopNavigatorList = desktopNavigatorService
				.getVerticalDesktopNavigatorList();
		Map<String, Object> result = new HashMap<String, Object>();
		// The list is placed under the jsonArray key, the same key listForIconDesktopNavigator
		// uses.
		result.put("jsonArray", desktopNavigatorList);
		return result;
	}

	@RequestMapping("/listForIconDesktopNavigator")
	@ResponseBody
	public Map<String, Object> listForIconDesktopNavigator() {
		List<DesktopNavigator> desktopNavigatorList = desktopNavigatorService
				.getIconDesktopNavigatorList();
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("jsonArray", desktopNavigatorList);
		return result;
	}
	
	@RequestMapping("/saveDesktopUrl")
	@ResponseBody
	public String saveDesktopUrl(final String status)
    {
		Subject subject = SecurityUtils.getSubject();
		Session session = subject.getSession();
		// Stores the given status as desktopUrl in the current Shiro session, which getSession
		// creates if none exists yet.
		session.setAttribute("desktopUrl", status);
	   return "success";
    }
}

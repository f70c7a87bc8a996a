/*
 * Lists and forcibly ends user sessions tracked in a ConcurrentLinkedQueue of SimpleUserView,
 * stored under the servlet-context attribute "ONLINE_USERS" that both endpoints read. listData
 * copies the queue into a list and renders it as jqGrid data through
 * OnlineUserVO.convertVOMapping. deleteDatas takes comma-separated session ids, drops each
 * matching view from the queue and invalidates its HttpSession.
 */
package framework.basic.controller;

import framework.basic.vo.OnlineUserVO;
import framework.basic.web.SimpleUserView;
import framework.common.cache.InitServletBase;
import framework.right.annotation.ViewResource;
import framework.web.controller.BaseController;
import framework.web.ui.UIComponents;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Description:在线用户管理
 */
@Controller
@RequestMapping(value = "/web/onlineuser")
public class OnlineUserMgrController extends BaseController<SimpleUserView> {

    /**
     * Description: 主界面显示 Key:toIndex
     *
     * @return {@link String}
     */
    @RequestMapping(value = "/toIndex")
    @ViewResource(name="主界面显示",description="日志管理-主界面显示")
    public String toIndex() {
        logger.debug("\n toIndex() is running!");
        return "@onlineuser-index";
    }

    @SuppressWarnings("unchecked")
    /**
     * Description: 加载列表数据 Key:listData
     *
     * @return Map<String,Object>
     */
    @RequestMapping(value = "/listData", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> listData() throws Exception {
        // The queue lives in the servlet context, so every request shares it. Copying it into an
        // ArrayList gives the grid a fixed snapshot while other requests keep adding or removing
        // users.
        ConcurrentLinkedQueue<SimpleUserView> onlineViews = (ConcurrentLinkedQueue) InitServletBase.SERVLET_CONTEXT.getAttribute("ONLINE_USERS");
        List<SimpleUserView> onlineViewsN = new ArrayList<SimpleUserView>();
        onlineViewsN.addAll(onlineViews);

        return UIComponents.transformJqGridData(UIComponents.transformList(OnlineUserVO.class, onlineViewsN, null, OnlineUserVO.convertVOMapping));
    }


    /**
     * Description: 删除 Key:deleteDatas
     *
     * @return Map<String,Object>
     */
    @RequestMapping(value = "/deleteDatas", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> deleteDatas(String id) {
        logger.debug("\n deleteDatas() is running!");
        if (StringUtils.isNotEmpty(id)) {
            String[] tmpdataids = id.split(",");
            ConcurrentLinkedQueue<SimpleUserView> onlineViews = (ConcurrentLinkedQueue<SimpleUserView>) InitServletBase.SERVLET_CONTEXT.getAttribute("ONLINE_USERS");
            if (tmpdataids != null && tmpdataids.length > 0) {
                // For each id, only the first view whose session id matches is handled.
                // String.valueOf turns a null session id into "null" instead of throwing.
                for (String sessionId : tmpdataids) {
                    if (onlineViews != null && onlineViews.size() > 0) {
                        for (SimpleUserView simpleUserView : onlineViews) {
                            if (simpleUserView != null && String.valueOf(simpleUserView.getSessionId()).equals(sessionId)) {
                                // Removing from a ConcurrentLinkedQueue inside its own for-each
                                // does not throw ConcurrentModificationException, and the break
                                // ends the scan right after the match. The view leaves the queue
                                // before its session is invalidated.
                                onlineViews.remove(simpleUserView);
                                ((HttpSession) simpleUserView.getSession()).invalidate();
                                break;
                            }
                        }
                    }
                }
            }
            // SUCCESS is returned whenever id is non-empty, even when none of the listed sessions
            // was found.
            return UIComponents.SUCCESS;
        } else
            return UIComponents.ERROR;
    }

}

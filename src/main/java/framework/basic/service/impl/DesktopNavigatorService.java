/*
 * Serves the desktop for the user held in AccountHelper's current user view. Portlets are stored
 * per business system and account, and navigator menus are built from that user's menu resources
 * in the current system. Each menu carries a layer code with four characters per level.
 * getMenuNavigatorList loads the menus and sorts them by that code, getListForLevel picks one
 * level by code length, and isParent links one level to the next by prefix. Saving portlets
 * replaces the user's whole stored set inside one transaction.
 */
package framework.basic.service.impl;

import framework.basic.dao.IPortletDAO;
import framework.basic.domain.Portlet;
import framework.basic.service.IDesktopNavigatorService;
import framework.common.tree.domain.TreeModel;
import framework.right.service.IResourceMgrService;
import framework.right.utils.AccountHelper;
import framework.right.utils.UserView;
import framework.web.ui.model.DesktopNavigator;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 桌面导航服务接口
 * 描述：用来获取导航数据
 */
@Service
public class DesktopNavigatorService implements IDesktopNavigatorService {

    /**
     * Portlet storage; every portlet read and write in this class goes through it.
     */
    @Resource
    public IPortletDAO portletDAO;

    /**
     * Supplies the menu resource trees that getMenuNavigatorList turns into navigators.
     */
    @Resource
    private IResourceMgrService resourceMgrService;

    @Override
    public Portlet getPortletById(String id) {
        Portlet portlet = portletDAO.get(id);
        return portlet;

    }

    @Override
    public List<Portlet> getPortletList() {
        // With no user view or no current system there is nothing to key the query on, so an empty
        // list is returned without querying.
        UserView ue = AccountHelper.getUserView();
        if (ue != null && ue.getCurSystem() != null) {
            Map<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("businessSystemCode", ue.getCurSystem().getId());
            parameters.put("accountId", ue.getAccountId());
            List<Portlet> list = portletDAO.getPortletListByParams4HQL(parameters);
            return list;
        }
        return new ArrayList<Portlet>();
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Portlet updatePortlet(Portlet portlet) {
        return portletDAO.update(portlet);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public List<Portlet> savePortlet(Portlet portlet, List<Portlet> portlets) {
        // Every stored portlet of the current system and account is deleted first, so the save
        // replaces the whole set instead of adding to it. This needs a current user view with a
        // current system.
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("businessSystemCode", AccountHelper.getUserView().getCurSystem().getId());
        parameters.put("accountId", AccountHelper.getUserView().getAccountId());
        portletDAO.deletePortletListByBusinessSystemCodeAndAccountId(parameters);
        portlet.setAccountId(AccountHelper.getUserView().getAccountId());
        portlet.setBusinessSystemCode(AccountHelper.getUserView().getCurSystem().getId());
        Date d = new Date();
        portlet.setCreateTime(d);
        // The saved parent is kept so that each list entry below can point at it.
        portlet = portletDAO.save(portlet);
        if (portlets != null && portlets.size() > 0) {
            for (int i = 0; i < portlets.size(); i++) {
                portlets.get(i).setParent(portlet);
                // Ids are cleared because the rows they may refer to were just deleted.
                portlets.get(i).setId(null);
                portlets.get(i).setOpenType("true");
                portlets.get(i).setAccountId(AccountHelper.getUserView().getAccountId());
                portlets.get(i).setBusinessSystemCode(AccountHelper.getUserView().getCurSystem().getId());
                // Each entry's create time is the parent's time plus 50 seconds per position:
                // index 0 gets +50000 ms and index 2 gets +150000 ms, so the times rise in list
                // order.
                long time = d.getTime() + (i + 1) * 50000;
                portlets.get(i).setCreateTime(new Date(time));
                portletDAO.save(portlets.get(i));
            }
            // The caller's own list is returned with the changes made above; a null or empty list
            // comes back exactly as it was passed.
            return portlets;
        }
        return portlets;
    }

    /**
     * Top-level menus, each followed by its direct children, in layer order.
     */
    @Override
    public List<DesktopNavigator> getVerticalDesktopNavigatorList() {
        List<DesktopNavigator> menus = getMenuNavigatorList();
        List<DesktopNavigator> results = new ArrayList<DesktopNavigator>();
        try {
            // Each top-level menu is followed by its direct children. Because menus are already
            // sorted by layer, the order runs like 0001, 00010001, 00010002, then 0002.
            for (DesktopNavigator top : getListForLevel(menus, 1)) {
                results.add(top);
                for (DesktopNavigator menu : menus) {
                    if (isParent(top, menu)) {
                        results.add(menu);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            // BeanUtils reflection failures are rethrown unchecked, matching the interface, which
            // declares no checked exceptions.
            throw new IllegalStateException(e);
        }
        return results;
    }

    /**
     * The second-level menus (the functions under the top-level menus), in layer order.
     */
    @Override
    public List<DesktopNavigator> getIconDesktopNavigatorList() {
        try {
            return getListForLevel(getMenuNavigatorList(), 2);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The current user's menu resources in the current system (all of them for a super or system
     * admin, as the login menu does), sorted by layer; empty without a current user or system.
     */
    private List<DesktopNavigator> getMenuNavigatorList() {
        UserView ue = AccountHelper.getUserView();
        List<DesktopNavigator> results = new ArrayList<DesktopNavigator>();
        if (ue == null || ue.getCurSystem() == null) {
            return results;
        }
        String systemId = ue.getCurSystem().getId();
        // Admins get their menus through the ActId method and other users through the account
        // method; both take the recorder and the system id.
        List<TreeModel> menus = ue.isAdmin()
                ? resourceMgrService.getAppResourceTreeListByActIdAndSysIdByMenu(ue.getRecorder(), systemId)
                : resourceMgrService.getAppResourceTreeListByAcoountIdAndSysIdByMenu(ue.getRecorder(), systemId);
        for (TreeModel menu : menus) {
            DesktopNavigator navigator = new DesktopNavigator();
            navigator.setId(menu.getId());
            navigator.setName(menu.getName());
            navigator.setUrl(menu.getContent());
            navigator.setLayer(menu.getLayerOrder());
            results.add(navigator);
        }
        // Nulls are sorted last so that getListForLevel can stop at the first null layer without
        // skipping any entry that has a layer.
        results.sort(Comparator.comparing(DesktopNavigator::getLayer, Comparator.nullsLast(Comparator.<String>naturalOrder())));
        return results;
    }

    private List<DesktopNavigator> getListForLevel(List<DesktopNavigator> list, int level)
            throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        List<DesktopNavigator> results = new ArrayList<DesktopNavigator>();

        for (DesktopNavigator obj : list) {
            String layer = BeanUtils.getProperty(obj, "layer");
            if (layer == null) {
                // The list is sorted with null layers last, so once one is null, no later entry
                // has a layer either.
                break;
            }

            // Each level adds four characters: length 4 is level 1 and length 8 is level 2. A
            // length of 6 gives 6/4 = 1 but fails the remainder test, so it matches no level.
            if (layer.length() / 4 == level && layer.length() % 4 == 0) {
                results.add(obj);
            }
        }

        return results;
    }


    private boolean isParent(Object parent, Object child)
            throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {

        // Null objects or empty layers never count as a parent and child pair.
        if (parent == null || child == null) {
            return false;
        }

        String pLayer = BeanUtils.getProperty(parent, "layer");
        String cLayer = BeanUtils.getProperty(child, "layer");

        if (StringUtils.isEmpty(pLayer) || StringUtils.isEmpty(cLayer)) {
            return false;
        }
        // Only a direct child is accepted: its layer must be exactly four characters longer and
        // start with the parent's layer. For example, 0001 and 00010003 match, while 000100030001
        // is a grandchild and is rejected here.
        if (cLayer.length() - pLayer.length() != 4) {
            return false;
        }

        String prefix = cLayer.substring(0, cLayer.length() - 4);
        if (prefix.equals(pLayer)) {
            return true;
        }
        return false;
    }

}

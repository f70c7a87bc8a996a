/*
 * Contract for looking up, updating and saving portlets (one portlet plus a list of portlets), and
 * for building the vertical and icon desktop navigator lists.
 */
package framework.basic.service;

import framework.basic.domain.Portlet;
import framework.web.ui.model.DesktopNavigator;

import java.util.List;

/**
 * 桌面导航服务接口声明
 * 描述：用来获取导航数据
 */
public interface IDesktopNavigatorService {
    Portlet updatePortlet(Portlet portlet);

    Portlet getPortletById(String id);

    List<DesktopNavigator> getVerticalDesktopNavigatorList();

    List<DesktopNavigator> getIconDesktopNavigatorList();

    List<Portlet> getPortletList();

    List<Portlet> savePortlet(Portlet pt, List<Portlet> list);
}

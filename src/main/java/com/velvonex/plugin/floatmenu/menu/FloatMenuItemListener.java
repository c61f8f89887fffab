package com.velvonex.plugin.floatmenu.menu;

/**
 * Callbacks from the expanded menu back to its manager.
 */
public interface FloatMenuItemListener {

    //发送点击事件 分页 返回menu文本
    void onItemClick(String name);

    //扩散菜单收起/悬浮条MAKE FLOAT的事件回调
    void onHideMenu();

}

/*
 * Plain mutable settings for the float menu: sizes, margins, background values, badge icon values
 * and the list of menu entries. FloatMenuManager keeps one instance per manager. Before each view
 * is built it fills in the menu list, icon URL and icon size, then hands the object to the
 * FloatMenuView builder. Every other value keeps its field default unless a setter changes it.
 */
package com.velvonex.plugin.floatmenu.menu;

import com.velvonex.base.bean.FloatMenuData;

import java.util.ArrayList;
import java.util.List;

public class FloatMenuConfig {

    private int mBackgroundRadius = 100;   //悬浮按钮背景半径大小
    /**
     * The top byte of the int is alpha, so 0x00000000 is fully transparent whatever the colour
     * bits; for example, 0x80000000 would be half-transparent black.
     */
    private int mBackgroundColor = 0x00000000;  //悬浮按钮背景颜色,不设置的话，默认透明
    private int marginLogoLeft = 0;
    private int marginLogoRight = 0;

    private int mItemIconSize = 18;
    private int mItemTextSize = 10;

    private int mItemMarginLeft = 15;//APP Item布局的间距
    private int mItemMarginRight = 6;
    private int mItemMarginTop = 7;
    private int mItemMarginBottom = 1;

    private int mTextMarginTop = 1;

    /**
     * These stay 0 and null until set; FloatMenuManager sets a size of 50 and the URL from its
     * data before each view is built.
     */
    private int iconSize;  //角标Icon的宽度
    private String iconUrl;  //角标View ICON的路径

    /**
     * Starts as an empty list, but setMenuData replaces the reference and will store null if given
     * null.
     */
    private List<FloatMenuData> menuData = new ArrayList<>();

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public int getBackgroundRadius() {
        return mBackgroundRadius;
    }

    public int getIconSize() {
        return iconSize;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getItemIconSize() {
        return mItemIconSize;
    }

    public int getItemMarginBottom() {
        return mItemMarginBottom;
    }

    public int getItemMarginLeft() {
        return mItemMarginLeft;
    }

    public int getItemMarginRight() {
        return mItemMarginRight;
    }

    public int getItemMarginTop() {
        return mItemMarginTop;
    }

    public int getItemTextSize() {
        return mItemTextSize;
    }

    public int getMarginLogoLeft() {
        return marginLogoLeft;
    }

    public int getMarginLogoRight() {
        return marginLogoRight;
    }

    /**
     * Returns the held list itself, not a copy, so changes made through it are seen by this
     * config.
     */
    public List<FloatMenuData> getMenuData() {
        return menuData;
    }

    public int getTextMarginTop() {
        return mTextMarginTop;
    }

    /**
     * No setter range-checks its value, so zero or negative sizes and margins pass straight
     * through to whatever reads them.
     */
    public void setBackgroundColor(int mBackgroundColor) {
        this.mBackgroundColor = mBackgroundColor;
    }

    public void setBackgroundRadius(int mBackgroundRadius) {
        this.mBackgroundRadius = mBackgroundRadius;
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setItemIconSize(int mItemIconSize) {
        this.mItemIconSize = mItemIconSize;
    }

    public void setItemMarginBottom(int mItemMarginBottom) {
        this.mItemMarginBottom = mItemMarginBottom;
    }

    public void setItemMarginLeft(int mItemMarginLeft) {
        this.mItemMarginLeft = mItemMarginLeft;
    }

    public void setItemMarginRight(int mItemMarginRight) {
        this.mItemMarginRight = mItemMarginRight;
    }

    public void setItemMarginTop(int mItemMarginTop) {
        this.mItemMarginTop = mItemMarginTop;
    }

    public void setItemTextSize(int mItemTextSize) {
        this.mItemTextSize = mItemTextSize;
    }

    public void setMarginLogoLeft(int marginLogoLeft) {
        this.marginLogoLeft = marginLogoLeft;
    }

    public void setMarginLogoRight(int marginLogoRight) {
        this.marginLogoRight = marginLogoRight;
    }

    public void setMenuData(List<FloatMenuData> menuData) {
        this.menuData = menuData;
    }

    public void setTextMarginTop(int mTextMarginTop) {
        this.mTextMarginTop = mTextMarginTop;
    }
}

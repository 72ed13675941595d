/*
 * Pairs a menu title with an int icon value in two public fields, set by the constructor and open
 * to direct change afterwards.
 */
package com.torvera.bean;

public class TuiCoolMenuItem {
    public String menuTitle;
    public int menuIcon;

    public TuiCoolMenuItem(String menuTitle, int menuIcon) {
        this.menuTitle = menuTitle;
        this.menuIcon = menuIcon;
    }

}

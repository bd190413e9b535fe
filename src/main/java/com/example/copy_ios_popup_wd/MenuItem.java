/*
 * Holds one bottom-menu row, its text and click listener, which BottomMenuFragment reads when it
 * builds the row.
 */
package com.example.copy_ios_popup_wd;

/** One row of the bottom menu. */
public class MenuItem {

    private String text;
    private MenuItemOnClickListener listener;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public MenuItemOnClickListener getMenuItemOnClickListener() {
        return listener;
    }

    public void setMenuItemOnClickListener(MenuItemOnClickListener listener) {
        this.listener = listener;
    }
}

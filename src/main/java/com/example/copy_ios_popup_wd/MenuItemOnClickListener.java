/*
 * Base for a menu row's click handler. It keeps the fragment and item given at construction, so a
 * subclass receives the tapped item without looking it up.
 */
package com.example.copy_ios_popup_wd;

import android.view.View;

/** A menu row's tap: closes the menu, then runs onClickMenuItem. */
public abstract class MenuItemOnClickListener implements View.OnClickListener {

    private final BottomMenuFragment fragment;
    private final MenuItem menuItem;

    public MenuItemOnClickListener(BottomMenuFragment fragment, MenuItem menuItem) {
        this.fragment = fragment;
        this.menuItem = menuItem;
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes first, so the menu is already closing while the subclass runs its
        // action.
        fragment.dismiss();
        onClickMenuItem(v, menuItem);
    }

    public abstract void onClickMenuItem(View v, MenuItem menuItem);
}

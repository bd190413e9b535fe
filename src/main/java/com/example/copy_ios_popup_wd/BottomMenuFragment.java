/*
 * A DialogFragment that builds its dialog in code: a white vertical column with one centered
 * TextView per MenuItem, then a 取消 row, docked to the bottom at full width. onCreateDialog reads
 * the item list only once, so setMenuItems must be called before the dialog is created. Each row's
 * click handler comes from its MenuItem; a MenuItemOnClickListener dismisses this fragment before
 * running its action.
 */
package com.example.copy_ios_popup_wd;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.tjhd.R;

import java.util.ArrayList;
import java.util.List;

/** A menu of rows at the bottom of the screen, with 取消 under them. */
public class BottomMenuFragment extends DialogFragment {

    /**
     * Empty by default, so a menu without items shows only the cancel row.
     */
    private List<MenuItem> menuItems = new ArrayList<>();

    public void setMenuItems(List<MenuItem> menuItems) {
        this.menuItems = menuItems;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundResource(R.color.white);
        for (MenuItem item : menuItems) {
            TextView row = row(item.getText());
            // A row whose listener is null still takes taps, but they do nothing.
            row.setOnClickListener(item.getMenuItemOnClickListener());
            root.addView(row);
        }
        TextView cancel = row("取消");
        // Cancel only dismisses; no item listener runs.
        cancel.setOnClickListener(v -> dismiss());
        root.addView(cancel);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            // Full width, together with BOTTOM gravity, gives the sheet look.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
        return dialog;
    }

    private TextView row(String text) {
        TextView row = new TextView(getActivity());
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(16);
        row.setTextColor(getResources().getColor(R.color.c222222));
        // Padding is in raw pixels, not dp, so row height changes with screen density.
        row.setPadding(0, 36, 0, 36);
        return row;
    }
}

/*
 * Shows a dialog without a title bar that explains the three penalty levels. The type chooses
 * whether freezing applies to taking orders ("2") or to bidding (any other value), and the button
 * closes the dialog.
 */
package com.example.tjhd.project_details.project_fund_management.penalize;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import com.example.base.Util;
import com.example.tjhd.R;

/** What the penalty levels mean: "1" for project penalties, "2" for maintenance ones. */
public class penalizeDialog {

    public static void show(Activity act, String type) {
        Dialog dialog = new Dialog(act);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.penalize_dialog);
        // Any type other than "2", an empty one included, gets the bidding wording.
        String freeze = type.equals("2") ? "冻结接单" : "冻结投标";
        ((TextView) dialog.findViewById(R.id.penalize_dialog_text)).setText(
                "普通：扣除积分或处罚金额\n"
                        + "红线：处罚金额，扣除保证金，" + freeze + "\n"
                        + "黑线：" + freeze + "，列入黑名单，终止合作");
        dialog.findViewById(R.id.penalize_dialog_button).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
        // Window sizing runs after show().
        Util.setDialogWindow(act, dialog, 0.8);
    }
}

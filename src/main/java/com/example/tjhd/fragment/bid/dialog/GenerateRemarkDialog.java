/*
 * Shows one piece of text in a dialog built from a fixed layout. The text is stored at
 * construction and applied only in onCreate, once the content view exists.
 */
package com.example.tjhd.fragment.bid.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.example.tjhd.R;

/** Shows a material's description (its character text); the close icon dismisses it. */
public class GenerateRemarkDialog extends Dialog {
    private final String character;

    public GenerateRemarkDialog(Activity act, String character) {
        super(act);
        this.character = character;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.generate_remark_dialog);
        TextView content = findViewById(R.id.generate_remark_dialog_content);
        content.setText(character);
        // The close view only dismisses the dialog; nothing is reported back to the caller.
        findViewById(R.id.generate_remark_dialog_finish).setOnClickListener(v -> dismiss());
    }
}

/*
 * A plain dialog that lists label and value rows through a TextFileAdapter under a title, with an
 * optional hint line below them. The caller passes everything to the constructor and shows the
 * dialog, and the 知道了 button only dismisses it.
 */
package com.example.tjhd.project_details.project_fund_management.request_payout.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.tjhd.project_details.adapter.TextFileAdapter;
import com.example.tjhd.project_details.adapter.TextFileData;

import java.util.ArrayList;

/** A popup of amounts (label and value rows) under a title, closed by 知道了. */
public class MoneyDetailsDialog extends Dialog {

    private final Activity act;
    private final ArrayList<TextFileData> rows;
    private final String title;
    private final String hint;

    /** hint: a line under the rows ("" for none). */
    public MoneyDetailsDialog(@NonNull Activity act, ArrayList<TextFileData> rows, String title, String hint) {
        super(act);
        this.act = act;
        this.rows = rows;
        this.title = title;
        this.hint = hint;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before any content is set, so this comes before
        // setContentView; requesting it later throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.money_details_dialog);
        ((TextView) findViewById(R.id.money_details_dialog_title)).setText(title);
        TextView hintView = findViewById(R.id.money_details_dialog_hint);
        hintView.setText(hint);
        // A null hint also counts as none, so the view is hidden rather than left as empty space.
        hintView.setVisibility(hint == null || hint.isEmpty() ? android.view.View.GONE : android.view.View.VISIBLE);
        RecyclerView recycler = findViewById(R.id.money_details_dialog_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(act));
        TextFileAdapter adapter = new TextFileAdapter(act);
        // The rows list goes to the adapter as given; the list is filled once, when the dialog is
        // first created.
        adapter.upDataList(rows);
        recycler.setAdapter(adapter);
        findViewById(R.id.money_details_dialog_button).setOnClickListener(v -> dismiss());
    }
}

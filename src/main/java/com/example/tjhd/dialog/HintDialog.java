/*
 * A custom AlertDialog that shows a title, a message and one or two buttons from the hint_dialog
 * layout, and reports a tap by passing that button's text to a listener. The constructors only
 * store texts. onCreate then runs initView, initData and initViewOper in that order, so views are
 * found before they are filled and wired. Plain-string content has each “…” pair set bold and gets
 * a title that defaults to 提示; CharSequence content is shown as given, with the title hidden. An
 * empty second label hides the second button together with mView.
 */
package com.example.tjhd.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.base.BaseInterface;
import com.example.tjhd.R;

/**
 *  提示框
 */

public class HintDialog extends AlertDialog implements BaseInterface{
    private String content;
    private String button1;
    private String button2;
    private String title = "";
    private View mView;
    private Button mButton1;
    private Button mButton2;
    private TextView mTitleTv;
    private TextView mContentTv;
    /**
     * Only the CharSequence constructor sets this, and it makes initData show charSequence instead
     * of content.
     */
    private boolean isCharSequence = false;//内容是否为CharSequence
    private CharSequence charSequence;

    /**
     * title stays "", so initData shows the default 提示.
     */
    public HintDialog(@NonNull Context context, String content, String button1, String button2) {
        super(context );
        this.content = content;
        this.button1 = button1;
        this.button2 = button2;
    }

    /**
     * content stays null and title is never shown on this path. button2 must still be non-null,
     * because initData calls isEmpty on it.
     */
    public HintDialog(@NonNull Context context, CharSequence charSequence, String button1, String button2) {
        super(context );
        this.charSequence = charSequence;
        this.button1 = button1;
        this.button2 = button2;
        isCharSequence = true;
    }

    /**
     * Setting button2 to "" is what makes initData hide the second button and mView.
     */
    public HintDialog(@NonNull Context context, String content, String button1) {
        super(context);
        this.content = content;
        this.button1 = button1;
        this.button2 = "";
    }

    /**
     * title must be non-null, because initData calls isEmpty on it.
     */
    public HintDialog(@NonNull Context context, String content, String button1, String button2, String title ) {
        super(context);
        this.content = content;
        this.button1 = button1;
        this.button2 = button2;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hint_dialog);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        // AlertDialog sets FLAG_ALT_FOCUSABLE_IM by default; clearing it lets a soft keyboard show
        // for this dialog's window.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mContentTv = findViewById(R.id.hint_dialog_content);
        mButton1 = findViewById(R.id.hint_dialog_button1);
        mButton2 = findViewById(R.id.hint_dialog_button2);
        mView = findViewById(R.id.hint_dialog_view);
        mTitleTv = findViewById(R.id.hint_dialog_title);
    }

    @Override
    public void initData() {
        if (isCharSequence) {
            mTitleTv.setVisibility(View.GONE);
            mContentTv.setText(charSequence);
            // The 17sp size is applied only on the CharSequence path; plain-string content keeps
            // the layout's size.
            mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        } else {
            setBoldInQuotes(mContentTv, content);
            if (title.isEmpty()) {
                mTitleTv.setText("提示");
            } else {
                mTitleTv.setText(title);
            }
        }

        mButton1.setText(button1);
        // button2 must be non-null. An empty label leaves a single button.
        if (button2.isEmpty()) {
            mView.setVisibility(View.GONE);
            mButton2.setVisibility(View.GONE);
        } else {
            mView.setVisibility(View.VISIBLE);
            mButton2.setVisibility(View.VISIBLE);
            mButton2.setText(button2);
        }
    }

    /**
     * Scans for pairs of “ and ” and bolds each quoted run, quotes included. For example, in
     * "点击“确定”继续" the opening quote is at 2 and the closing one at 5, so the span covers indices 2
     * to 5. An unmatched “ ends the scan, leaving later text plain.
     */
    private void setBoldInQuotes(TextView textView, String text) {
        SpannableString spannableString = new SpannableString(text);
        int startIndex = 0;
        while (startIndex < text.length()) {
            int startQuote = text.indexOf("“", startIndex);
            if (startQuote == -1) {
                break; // 没有更多的双引号了
            }

            int endQuote = text.indexOf("”", startQuote + 1);
            if (endQuote == -1) {
                break; // 双引号没有匹配的结束双引号
            }

            // 设置加粗样式
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            // setSpan's end is exclusive, so endQuote + 1 keeps the closing quote inside the bold
            // run.
            spannableString.setSpan(boldSpan, startQuote, endQuote + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Searching resumes after the closing quote, so in the example above the next search
            // starts at index 6.
            startIndex = endQuote + 1; // 更新索引以继续搜索
        }

        // 将处理后的SpannableString设置为TextView的文本
        textView.setText(spannableString);
    }


    @Override
    public void initViewOper() {
        // setOnClickListener must be called before either button is tapped, because mListener is
        // used directly. The listener receives the button's label, not an index.
        mButton1.setOnClickListener(v -> {
            mListener.onClick(button1);
            // The callback runs before the dialog closes, so it still sees the dialog as showing.
            mDismiss();
        });

        mButton2.setOnClickListener(v -> {
            mListener.onClick(button2);
            mDismiss();
        });
    }

    /**
     * Skips dismiss() when the dialog is no longer on screen.
     */
    private void mDismiss() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Holds one listener; each call to setOnClickListener replaces the previous one.
     */
    private OnClickListener mListener;
    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    public interface OnClickListener {
        void onClick(String msg);
    }
}

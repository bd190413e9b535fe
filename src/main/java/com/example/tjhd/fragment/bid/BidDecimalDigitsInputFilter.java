/*
 * An EditText input filter that builds the text that would result from each edit. It returns "" to
 * reject the edit, or null to accept it unchanged. An edit is accepted only if the result is a
 * non-negative number with at most the configured number of decimals.
 */
package com.example.tjhd.fragment.bid;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BidDecimalDigitsInputFilter implements InputFilter {
    private final Pattern mPattern;
    public BidDecimalDigitsInputFilter(int digits) {
        // With digits = 2, the values "12.3", ".5" and "12." match, but "12.345" does not. An
        // empty string also matches, so clearing the field is allowed.
        mPattern = Pattern.compile("^\\d*(\\.\\d{0," + digits + "})?$");
    }
    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        // 创建新的文本用于测试match
        String newText = dest.subSequence(0, dstart)
                + source.toString() + dest.subSequence(dend, dest.length());

        // 测试：不能为负
        if (newText.contains("-")){

            return "";
        }
        if (!newText.matches("[0-9.]*")) {
            return "";
        }

        // 如果输入中包含多个点，则拒绝此次输入
        int dotCount = 0;
        for (int i = 0; i < newText.length(); i++) {
            if (newText.charAt(i) == '.') {
                dotCount++;
            }
        }
        if (dotCount > 1) {
            return "";
        }

        // 根据正则表达式校验输入是否合法
        Matcher matcher = mPattern.matcher(newText);
        if (matcher.matches()) {
            return null;
        }
        return "";
    }
}

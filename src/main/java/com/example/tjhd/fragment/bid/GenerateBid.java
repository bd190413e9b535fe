/*
 * Static helpers that format numbers and build styled TextView text for bid screens.
 * truncateToTwoDecimal prints the whole-number part of a numeric string followed by ".00".
 * setTextWithTailImagesWithPadding adds up to two small icons after a text, each with a
 * transparent gap in front of it. The two quantity methods join values with "/" and color each
 * part by whether it equals the planned quantity. Each part is wrapped in NoBreakSpan so it is
 * drawn as one piece in its own color.
 */
package com.example.tjhd.fragment.bid;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.example.tjhd.project_details.material_control_new.tool.CenteredImageSpan;

public class GenerateBid {

    /**
     * Casting to long drops the whole fraction, and then two zeros are printed. For example,
     * "12.78" becomes 12 and prints "12.00", and "-3.9" prints "-3.00". Null, blank or unparseable
     * input gives "0.00".
     */
    public static String truncateToTwoDecimal(String input) {
        if (input == null || input.trim().isEmpty()) {
            return "0.00";
        }
        try {
            double value = Double.parseDouble(input);
            // 核心逻辑：强制转为long，彻底抛弃所有小数
            value = (long) value;
            // 格式化输出，补两位0
            return String.format("%.2f", value);
        } catch (Exception e) {
            return "0.00";
        }
    }

    /**
     * Each shown icon adds two spaces after baseText: the first becomes a transparent gap and the
     * second the icon. Example: "ABC" with two icons puts gaps at indexes 3 and 5 and icons at 4
     * and 6. Ids past the second are ignored, and with no ids the plain text is set.
     */
    public static void setTextWithTailImagesWithPadding(TextView textView,
                                                        String baseText,
                                                        Integer... iconResIds) {

        // 最多显示两个图标
        int maxImages = Math.min(iconResIds.length, 2);

        if (maxImages == 0) {
            textView.setText(baseText);
            return;
        }

// 构建带空格的文本
        StringBuilder textWithSpaces = new StringBuilder(baseText);
        for (int i = 0; i < maxImages; i++) {
            textWithSpaces.append("  "); // 每个图标占两个字符：占位符和图标
        }

        SpannableString spannable = new SpannableString(textWithSpaces.toString());
        Context context = textView.getContext();

// 设置图标大小和间距
        float sizeInSp = 10;
        float marginInDp = 5;

        // Icon size follows the user's font scale because it is in sp. The gap width follows only
        // screen density because it is in dp.
        float sizeInPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                sizeInSp,
                context.getResources().getDisplayMetrics()
        );

        float marginInPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                marginInDp,
                context.getResources().getDisplayMetrics()
        );

        for (int i = 0; i < maxImages; i++) {
            int imagePosition = baseText.length() + i * 2;

            // 添加透明占位符
            Drawable marginDrawable = new ColorDrawable(Color.TRANSPARENT);
            // The gap is marginInPx wide and as tall as an icon, so it adds horizontal space at
            // icon height.
            marginDrawable.setBounds(0, 0, (int) marginInPx, (int) sizeInPx);

            ImageSpan marginSpan = new ImageSpan(marginDrawable, ImageSpan.ALIGN_BOTTOM);
            spannable.setSpan(marginSpan,
                    imagePosition,
                    imagePosition + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 添加实际图标
            Drawable drawable = ContextCompat.getDrawable(context, iconResIds[i]);
            // If a resource yields no drawable, that character stays an ordinary space after the
            // gap.
            if (drawable != null) {
                drawable.setBounds(0, 0, (int) sizeInPx, (int) sizeInPx);
                CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
                spannable.setSpan(imageSpan,
                        imagePosition + 1,
                        imagePosition + 2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        textView.setText(spannable);

    }

    /**
     * Builds "won/actual/planned", with unit dw after each value. When all three are equal, the
     * whole string, slashes included, is color1. Otherwise the won and actual parts each get
     * color1 if they equal planned and color2 if not, and the planned part is always color1.
     * Example: won "5", actual "8", planned "8", unit "t" gives "5t" in color2 and both "8t" parts
     * in color1. Comparison is string equality, so "8" and "8.0" count as different.
     */
    public static void setActualPlanTextWinningBid(Context context, TextView textView, String actualQuantity, String plannedQuantity, String winningBidQuantity, int color1, int color2, String dw) {
        int actualColor = ContextCompat.getColor(context, color1);
        int plannedColor = ContextCompat.getColor(context, color2);

        SpannableStringBuilder finalSpannable = new SpannableStringBuilder();

           if (actualQuantity.equals(plannedQuantity) && winningBidQuantity.equals(plannedQuantity)){
               String fullString = winningBidQuantity + dw+ "/" + actualQuantity + dw + "/" + plannedQuantity + dw;
               SpannableString allSpannable = new SpannableString(fullString);
               allSpannable.setSpan(new ForegroundColorSpan(actualColor), 0, allSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
               finalSpannable.append(allSpannable);
           } else {
               String winningBidText = winningBidQuantity + dw;
               int color = winningBidQuantity.equals(plannedQuantity) ? actualColor : plannedColor;
               finalSpannable.append(winningBidText);
               // The start index is taken after the append, as the new length minus the piece just
               // added.
               int start1 = finalSpannable.length() - winningBidText.length();
               finalSpannable.setSpan(new NoBreakSpan(color), start1, finalSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
               String slash1 = "/";
               // Slashes in this branch get no span and keep the TextView's own color.
               finalSpannable.append(slash1);
               String actualText = actualQuantity + dw;
               int actualColorValue = actualQuantity.equals(plannedQuantity) ? actualColor : plannedColor;
               finalSpannable.append(actualText);
               int startActual = finalSpannable.length() - actualText.length();
               finalSpannable.setSpan(new NoBreakSpan(actualColorValue), startActual, finalSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
               String slash2 = "/";
               finalSpannable.append(slash2);
               String plannedText = plannedQuantity + dw;
               finalSpannable.append(plannedText);
               int startPlanned = finalSpannable.length() - plannedText.length();
               finalSpannable.setSpan(new NoBreakSpan(actualColor), startPlanned, finalSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
           }


        textView.setText(finalSpannable);
    }

    /**
     * Builds "actual/planned" with unit dw after each value. The planned part is always color1.
     * The actual part is color1 when both strings are equal and color2 otherwise, and the slash
     * keeps the TextView color. Example: "3", "10", "m" gives "3m" in color2 and "10m" in color1.
     */
    public static void setActualPlanText(Context context, TextView textView, String actualQuantity, String plannedQuantity, int color1, int color2, String dw) {
        int actualColor = ContextCompat.getColor(context, color1);
        int plannedColor = ContextCompat.getColor(context, color2);

        SpannableStringBuilder finalSpannable = new SpannableStringBuilder();

        if (actualQuantity.equals(plannedQuantity)){
            String fullString = actualQuantity + dw+ "/" + plannedQuantity + dw;
            finalSpannable.append(fullString);
            finalSpannable.clear();
            String actualText = actualQuantity + dw;
            finalSpannable.append(actualText);
            finalSpannable.setSpan(new NoBreakSpan(actualColor), 0, actualText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            String slash = "/";
            finalSpannable.append(slash);
            String plannedText = plannedQuantity + dw;
            // The start is taken before the append, which gives the same range as the length-minus
            // approach in the other branch.
            int startPlanned = finalSpannable.length();
            finalSpannable.append(plannedText);
            finalSpannable.setSpan(new NoBreakSpan(actualColor), startPlanned, finalSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            String actualText = actualQuantity + dw;
            int color1Value = actualQuantity.equals(plannedQuantity) ? actualColor : plannedColor;
            finalSpannable.append(actualText);
            finalSpannable.setSpan(new NoBreakSpan(color1Value), 0, actualText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            String slash2 = "/";
            finalSpannable.append(slash2);
            String plannedText = plannedQuantity + dw;
            finalSpannable.append(plannedText);
            int startPlanned = finalSpannable.length() - plannedText.length();
            finalSpannable.setSpan(new NoBreakSpan(actualColor), startPlanned, finalSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(finalSpannable);
    }

    // 整段绘制、不换行的文字颜色 span
    private static class NoBreakSpan extends ReplacementSpan {
        /**
         * Color used in place of the paint's color when this range is drawn.
         */
        private final int textColor;

        public NoBreakSpan(int textColor) {
            this.textColor = textColor;
        }

        /**
         * Reports the plain measured width and leaves fm unchanged, so the line keeps the font's
         * normal height.
         */
        @Override
        public int getSize(@NonNull android.graphics.Paint paint,
                           CharSequence text,
                           int start,
                           int end,
                           android.graphics.Paint.FontMetricsInt fm) {
            return (int) paint.measureText(text, start, end);
        }

        @Override
        public void draw(@NonNull android.graphics.Canvas canvas,
                         CharSequence text,
                         int start,
                         int end,
                         float x,
                         int top,
                         int y,
                         int bottom,
                         android.graphics.Paint paint) {
            // Only the style is saved and restored around the draw. The glyphs are drawn filled at
            // the baseline y that the layout provides.
            paint.setColor(textColor);
            android.graphics.Paint.Style originalStyle = paint.getStyle();
            paint.setStyle(android.graphics.Paint.Style.FILL);
            canvas.drawText(text, start, end, x, y, paint);
            paint.setStyle(originalStyle);
        }
    }

}

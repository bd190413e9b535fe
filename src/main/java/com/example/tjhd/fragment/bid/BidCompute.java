/*
 * Static helpers for bid pricing that take numbers as text and return a two-decimal plain string,
 * or "0.00" when the input is blank or cannot be parsed. getFloatRatio builds a coloured
 * percentage-change span, and isRatioGreaterThanTenPercent reads that same text format back into a
 * number. The methods share no state and can be called in any order.
 */
package com.example.tjhd.fragment.bid;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.example.base.Util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

public class BidCompute {
    /**
     * Returns price × (1 + rate/100), rounded half-up to two decimals. For example, "100" and "13"
     * give a rate of 0.13, so 100 × 1.13 = "113.00". Both inputs are trimmed before parsing.
     */
    public static String calculateTaxInclusivePrice(String input_1,String input_2) {
        if (input_1 == null || input_1.trim().isEmpty() || input_2 == null || input_2.trim().isEmpty()){
            return "0.00";
        }
        try {
            // 将输入转换为BigDecimal对象
            BigDecimal price = new BigDecimal(input_1.trim());
            BigDecimal rate = new BigDecimal(input_2.trim()).divide(BigDecimal.valueOf(100));

            // 计算含税金额
            BigDecimal taxInclusivePrice = price.multiply(BigDecimal.ONE.add(rate));

            // 保留两位小数，采用四舍五入
            return taxInclusivePrice.setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException | ArithmeticException e) {
            return "0.00";
        }
    }
    /**
     * Expects text in the getFloatRatio format, such as "(12.50% ↑)". It strips the brackets,
     * arrows and "%", then parses the rest, so the result is 12.50. The test is strict: a value of
     * exactly 10 returns false.
     */
    public static boolean isRatioGreaterThanTenPercent(SpannableStringBuilder ratio_spanned_string,boolean absolute_value) {
        if (ratio_spanned_string == null) {
            return false;
        }
        String ratioStr = ratio_spanned_string.toString();

        // 检查是否包含"↓"字符
        boolean includes = ratioStr.contains("↓");

        String cleanedStr = ratioStr
                .replace("(", "")
                .replace(")", "")
                .replace("↑", "")
                .replace("↓", "")
                .replace("%", "")
                .trim();

        if (cleanedStr.isEmpty()) {
            return false; // Protect against empty string after cleaning
        }

        try {
            double ratioValue = Double.parseDouble(cleanedStr);

            // 根据是否包含"↓"来决定值的正负
            if (includes) {
                // A "↓" forces the value negative. For example, "(15.00% ↓)" becomes -15, which
                // returns false unless absolute_value is set, in which case it returns true.
                ratioValue = -Math.abs(ratioValue);
            }

            // 如果需要返回绝对值
            if (absolute_value) {
                // 使用绝对值与10进行比较
                return Math.abs(ratioValue) > 10;
            } else {
                // 不需要绝对值
                return ratioValue > 10;
            }
        } catch (Exception e) {
            return false; // Handle any parsing errors
        }
    }
    /**
     * Multiplies the two values and rounds half-up. For example, "2.5" × "3.333" = 8.3325, which
     * gives "8.33". The inputs are not trimmed, so padded text fails to parse and gives "0.00".
     */
    public static String calculateBidPrice(String input_1,String input_2) {
        try {
            if(input_1==null || input_1.equals("") || input_2 == null || input_2.equals("")){
                return "0.00";
            }
            BigDecimal bi_input_1 = new BigDecimal(input_1);
            BigDecimal bi_input_2= new BigDecimal(input_2);
            BigDecimal  re=bi_input_1.multiply(bi_input_2).setScale(2,RoundingMode.HALF_UP);
            return re.toPlainString();
        }catch (Exception e) {
            return "0.00";
        }
    }
    /**
     * Only the blank check trims the input. Padded text such as " 0.1" fails in the BigDecimal
     * parse and returns "0.00". For example, "0.12345" × 100 = 12.345, which rounds half-up to
     * "12.35".
     */
    public static String multiplyBy100(String input) {
        if (input == null || input.trim().isEmpty()) {
            return "0.00";
        }
        try {
            // Convert input string to BigDecimal and multiply by 100
            BigDecimal bi_input = new BigDecimal(input);
            BigDecimal hundred = new BigDecimal("100");
            BigDecimal result = bi_input.multiply(hundred);
            // Set scale to 2 decimal places and use HALF_UP rounding mode
            result = result.setScale(2, RoundingMode.HALF_UP);
            return result.toPlainString();
        } catch (Exception e) {
            return "0.00";
        }
    }
    public static String divideBy100(String input) {
        if (input == null || input.trim().isEmpty()) {
            return "0.00";
        }
        String str_result="";
        try {
            // 将输入的字符串转换为 double
            double number = Double.parseDouble(input);
            double result = number / 100.0;
            // Locale.ROOT keeps "." as the decimal separator on every device locale. For example,
            // "12345" gives "123.45".
            str_result = String.format(Locale.ROOT, "%.2f", result);

        } catch (NumberFormatException e) {
            return "0.00";
        }
        return str_result;
    }
    /**
     * The ratio is (current − benchmark) / benchmark × 100, optionally wrapped in parentheses. For
     * example, 110 against 100 gives red "10.00% ↑", and 95 against 100 gives green "5.00% ↓".
     * Unparsable input or a zero benchmark gives plain "0%".
     */
    public static SpannableStringBuilder getFloatRatio(String currentBoQTotalCost,String benchMarkTotalCost, boolean fron_bid_detail_activity  ) {
        String rate="0%";
        SpannableStringBuilder spanString = new SpannableStringBuilder();
        if(fron_bid_detail_activity){
            spanString.append("(");
        }
        double current;
        double benchmark;
        try {
            // Convert to double for calculations
            current = Double.parseDouble(currentBoQTotalCost);
            benchmark = Double.parseDouble(benchMarkTotalCost);
        } catch (Exception e) {
            spanString.append("0%");
            if(fron_bid_detail_activity){
                spanString.append(")");
            }
            return spanString;
        }

        // Avoid division by zero
        if (benchmark == 0) {
            spanString.append("0%");
            if(fron_bid_detail_activity){
                spanString.append(")");
            }
            return spanString;
        }

        // Calculate percentage difference
        double difference = current - benchmark;
        double ratio = (difference / benchmark) * 100;

        // Round to 2 decimal places using BigDecimal for precision
        ratio = new BigDecimal(ratio).setScale(2, RoundingMode.HALF_UP).doubleValue();

        int actual_color = Color.parseColor("#333333"); // Default to gray

        if (difference > 0) {

            // If the difference is positive but its formatted ratio reads "0.00", the text stays
            // "0%" and the colour stays the default gray.
            if (!Util.keepDecimal(ratio).equals("0.00")) {
                rate = Util.keepDecimal(ratio) + "%" + " ↑";
                actual_color = Color.parseColor("#D8011F"); // Red for increase
            }
        } else if (difference == 0) {

        } else {
            if (!Util.keepDecimal(Math.abs(ratio)).equals("0.00")) {
                rate = Util.keepDecimal(Math.abs(ratio)) + "%" + " ↓";
                actual_color = Color.parseColor("#03BF16"); // Green for decrease
            }
        }
        int startIndex=0;
        int endIndex=0;
        // The start index is taken after the optional "(", so the colour span covers only the rate
        // text and not the brackets.
        startIndex = spanString.length();
        spanString.append(rate);
        endIndex = spanString.length();
        // Any nonzero difference gets a span, including tiny differences that were left at "0%" in
        // the default gray.
        if(difference !=0){
            spanString.setSpan(new ForegroundColorSpan(actual_color), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (fron_bid_detail_activity){
            spanString.append(")");
        }
        return spanString;
    }
}

/*
 * Formats a rate string as a plain two-decimal number, scaling fractions between 0 and 1 up to
 * percentages.
 */
package com.example.tjhd.bid;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class RateUtil {

    /**
     * 格式化费率：
     *
     * 如果原始值：
     * - 是 0~1 之间：原始值 × 100
     * - 否则：直接使用原始值
     *
     * 输出：
     * - 两位小数
     * - 纯数字（没有百分比符号）
     */
    public static String formatRate(String rateStr) {

        if (rateStr == null || rateStr.trim().isEmpty()) {
            return "0";
        }

        try {
            // Untrimmed input such as " 0.5" throws here and yields "0"; zero and negatives are
            // not scaled, so "0" gives "0.00".
            BigDecimal value = new BigDecimal(rateStr);

            // 判断是否在 0 ~ 1 之间
            if (value.compareTo(BigDecimal.ZERO) > 0 &&
                    value.compareTo(BigDecimal.ONE) < 0) {

                value = value.multiply(new BigDecimal("100"));
            }

            // 保留两位小数，不四舍五入
            value = value.setScale(2, RoundingMode.DOWN);

            // For example, "0.12345" becomes 12.345 and is then truncated to "12.34"; "1" is not
            // scaled and prints "1.00".
            return value.toPlainString();

        } catch (Exception e) {
            return "0";
        }
    }
}

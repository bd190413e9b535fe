package com.example.tjhd.project_details.completion_settlement.data;

import java.math.BigDecimal;

/** Exact sums and products of amounts given as text; text that is not a number counts as 0. */
public class SettlementUtil {

    private static BigDecimal decimal(String value) {
        try {
            return new BigDecimal(value.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    public static BigDecimal addStrings(String a, String b) {
        return decimal(a).add(decimal(b));
    }

    public static BigDecimal multiplyStrings(String a, String b) {
        return decimal(a).multiply(decimal(b));
    }
}

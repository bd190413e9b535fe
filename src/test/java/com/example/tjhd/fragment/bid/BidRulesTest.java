/*
 * Checks the pure price helpers behind bid quotes: tax-inclusive and unit-times-quantity prices,
 * percent conversions, the rise or fall ratio text with its coloured span and ten-percent check,
 * guide-rate formatting, the two-decimal price input filter and the deadline countdown. Each test
 * calls a static helper or the filter directly with strings and compares the returned text. Blank
 * or non-numeric input is expected to give a zero result rather than an exception. The countdown
 * deadlines are built from the current clock, with small paddings so the expected minutes hold
 * while the test runs.
 */
package com.example.tjhd.fragment.bid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.style.ForegroundColorSpan;

import com.example.tjhd.TestBase;
import com.example.tjhd.bid.RateUtil;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The price rules the bid quotes rest on. */
public class BidRulesTest extends TestBase {

    @Test
    public void taxInclusiveBidAndHundredthsRound() {
        // 100 plus 13 percent tax gives 113, printed with two decimals.
        assertEquals("113.00", BidCompute.calculateTaxInclusivePrice("100", "13"));
        // Spaces around the rate are tolerated, and 100.005 × 1.13 = 113.00565 comes out as
        // 113.01.
        assertEquals("113.01", BidCompute.calculateTaxInclusivePrice("100.005", " 13 "));
        assertEquals("106.50", BidCompute.calculateTaxInclusivePrice("100", "6.5"));
        // A blank or unparsable price yields "0.00" instead of throwing.
        assertEquals("0.00", BidCompute.calculateTaxInclusivePrice("", "13"));
        assertEquals("0.00", BidCompute.calculateTaxInclusivePrice("x", "13"));
        // 12.5 × 3 = 37.5, padded to two decimals.
        assertEquals("37.50", BidCompute.calculateBidPrice("12.5", "3"));
        assertEquals("95000.00", BidCompute.calculateBidPrice("100000.00", "0.95"));
        assertEquals("0.00", BidCompute.calculateBidPrice("100", ""));
        // 0.12345 × 100 = 12.345 shows as 12.35, so a trailing 5 rounds up here.
        assertEquals("12.35", BidCompute.multiplyBy100("0.12345"));
        assertEquals("0.00", BidCompute.multiplyBy100(" "));
        assertEquals("0.13", BidCompute.divideBy100("13"));
        assertEquals("0.00", BidCompute.divideBy100("abc"));
        // A German default locale would write the decimal separator as a comma, so expecting
        // "0.09" proves the output ignores the default locale; the finally block restores the
        // locale for later tests.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("0.09", BidCompute.divideBy100("9"));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void floatRatioTextColourAndTenPercentTip() {
        // Against a base of 100, 110 is a 10.00% rise, and passing true wraps the text in
        // parentheses.
        SpannableStringBuilder rise = BidCompute.getFloatRatio("110", "100", true);
        assertEquals("(10.00% ↑)", rise.toString());
        ForegroundColorSpan[] spans = rise.getSpans(0, rise.length(), ForegroundColorSpan.class);
        // The coloured span starts at index 1, just after the opening parenthesis.
        assertEquals(Color.parseColor("#D8011F"), spans[0].getForegroundColor());
        assertEquals(1, rise.getSpanStart(spans[0]));
        SpannableStringBuilder fall = BidCompute.getFloatRatio("87.5", "100", false);
        // With false there are no parentheses: 87.5 against 100 is a 12.50% fall with a down
        // arrow.
        assertEquals("12.50% ↓", fall.toString());
        // A zero base gives a plain "0%" instead of a division by zero.
        assertEquals("0%", BidCompute.getFloatRatio("100", "0", false).toString());
        // 100.001 against 100 is a 0.001% change, which is shown as "0%" rather than "0.00%", the
        // same as for unparsable input.
        assertEquals("(0%)", BidCompute.getFloatRatio("100.001", "100", true).toString());
        assertEquals("(0%)", BidCompute.getFloatRatio("x", "100", true).toString());

        // The check reads the figure back out of the text. The 12.50% fall counts as over ten
        // percent with true but not with false.
        assertTrue(BidCompute.isRatioGreaterThanTenPercent(fall, true));
        assertFalse(BidCompute.isRatioGreaterThanTenPercent(fall, false));
        assertFalse(BidCompute.isRatioGreaterThanTenPercent(rise, false));
        // An exact 10.00% rise is not greater than ten percent, while 10.01% is.
        assertTrue(BidCompute.isRatioGreaterThanTenPercent(BidCompute.getFloatRatio("110.01", "100", true), false));
        // Text with no number in it gives false rather than a parse failure.
        assertFalse(BidCompute.isRatioGreaterThanTenPercent(new SpannableStringBuilder("()"), true));
    }

    @Test
    public void guideRateBecomesAPercent() {
        // 0.05678 becomes 5.678 percent and shows as 5.67, so extra digits are cut off, not
        // rounded.
        assertEquals("5.67", RateUtil.formatRate("0.05678"));
        assertEquals("13.00", RateUtil.formatRate("0.13"));
        // Only the fractions between zero and one here are scaled by 100; 13, 1 and -0.5 keep
        // their value and just gain two decimals.
        assertEquals("13.00", RateUtil.formatRate("13"));
        assertEquals("1.00", RateUtil.formatRate("1"));
        assertEquals("-0.50", RateUtil.formatRate("-0.5"));
        // Failures give "0" with no decimals, unlike the "0.00" from the price helpers.
        assertEquals("0", RateUtil.formatRate(""));
        assertEquals("0", RateUtil.formatRate("abc"));
    }

    /**
     * Mimics a keystroke the way an EditText calls an InputFilter: the typed text replaces an
     * empty selection at the end of the current text. A null return accepts the input unchanged,
     * and an empty string rejects it.
     */
    private static CharSequence type(BidDecimalDigitsInputFilter filter, String before, String typed) {
        return filter.filter(typed, 0, typed.length(), new SpannedString(before), before.length(), before.length());
    }

    @Test
    public void priceInputKeepsTwoDecimalsAndNoSign() {
        BidDecimalDigitsInputFilter filter = new BidDecimalDigitsInputFilter(2);
        // "3.1" plus "4" reaches two decimals, which is still allowed, and a leading ".5" into an
        // empty field is accepted too.
        assertNull(type(filter, "3.1", "4"));
        assertNull(type(filter, "12", "."));
        assertNull(type(filter, "", ".5"));
        // A third decimal, a second point, a minus sign and a letter are all refused.
        assertEquals("", type(filter, "3.14", "1"));
        assertEquals("", type(filter, "3.1", "."));
        assertEquals("", type(filter, "", "-1"));
        assertEquals("", type(filter, "1", "a"));
    }

    private static String in(long millis) {
        // Formats now plus the offset in the yyyy-MM-dd HH:mm:ss pattern fed to the countdown.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(System.currentTimeMillis() + millis));
    }

    @Test
    public void countdownToTheDeadline() {
        long minute = 60_000;
        // A slash-separated date that doesn't follow that pattern gives an empty string.
        assertEquals("", StrategicTime.getCountdown("2027/01/01"));
        assertEquals("已超时", StrategicTime.getCountdown(in(-minute)));
        // 155 minutes is shown as 2h35min. The extra 30 seconds covers the time before the
        // countdown reads the clock and is dropped from the result.
        assertEquals("2h35min", StrategicTime.getCountdown(in(155 * minute + 30_000)));
        assertEquals("1h30min", StrategicTime.getCountdown(in(90 * minute + 30_000)));
        // Under an hour there is no "0h" part, and twenty seconds left still shows as 1min rather
        // than 0min.
        assertEquals("30min", StrategicTime.getCountdown(in(30 * minute + 30_000)));
        assertEquals("1min", StrategicTime.getCountdown(in(20_000)));
    }
}

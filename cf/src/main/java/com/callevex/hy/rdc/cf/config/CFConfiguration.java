/*
 * Mutable settings for one fill, with the defaults that apply when ContentFiller receives null:
 * JSON parsing of strings off, numbers unformatted, two fraction digits, HALF_UP rounding.
 */
package com.callevex.hy.rdc.cf.config;

import java.math.RoundingMode;

public final class CFConfiguration {
    /**
     * Read by StringData: when false, key lookups on a string yield empty text and index lookups
     * throw.
     */
    private boolean jsonParseEnabled;

    private NumberFormatType numberFormatType = NumberFormatType.NO_FORMAT;

    private int fractionDigits = 2;

    /**
     * HALF_UP sends a tie away from zero, so 0.125 at two digits becomes 0.13.
     */
    private RoundingMode roundingMode = RoundingMode.HALF_UP;

    public boolean isJsonParseEnabled() {
        return jsonParseEnabled;
    }

    public NumberFormatType getNumberFormatType() {
        return numberFormatType;
    }

    public int getFractionDigits() {
        return fractionDigits;
    }

    public RoundingMode getRoundingMode() {
        return roundingMode;
    }

    public void setJsonParseEnabled(boolean jsonParseEnabled) {
        this.jsonParseEnabled = jsonParseEnabled;
    }

    public void setNumberFormatType(NumberFormatType numberFormatType) {
        this.numberFormatType = numberFormatType;
    }

    public void setFractionDigits(int fractionDigits) {
        this.fractionDigits = fractionDigits;
    }

    public void setRoundingMode(RoundingMode roundingMode) {
        this.roundingMode = roundingMode;
    }
}

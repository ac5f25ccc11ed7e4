package com.callevex.hy.rdc.cf.expression.context;

/**
 * 表达式的显示模式
 */
public enum DisplayMode {
    /**
     * -normal  （N）默认值
     * <p>
     * -split   （S）~S
     * <p>
     * -merge   （M）~M
     * <p>
     * -locked-row  （LR）~LR
     * <p>
     * -local-data-merge  （LM）~LM
     */
    NORMAL("N"),
    SPLIT("S"),
    MERGE("M"),
    LOCKED_ROW("LR"),
    LOCAL_DATA_MERGE("LM");

    /**
     * These codes are the suffixes written after '~' in an expression, for example "~LM".
     */
    private String mode;

    DisplayMode(String mode) {
        this.mode = mode;
    }

    public String mode() {
        return this.mode;
    }

    /**
     * Matching ignores case. An unknown or null code gives NORMAL rather than failing.
     */
    public static DisplayMode fromMode(String mode) {
        for (DisplayMode dm : DisplayMode.values()) {
            if (dm.mode.equalsIgnoreCase(mode)) {
                return dm;
            }
        }
        return NORMAL;
    }
}

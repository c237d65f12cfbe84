/*
 * Formats times in seconds or milliseconds as clock strings with two-decimal seconds, padding each
 * field below 10 with a leading zero. Each variant rounds half-down to two places with BigDecimal,
 * splits off hours and minutes by whole division, and rounds the remaining seconds again. The
 * mode-based variant chooses between plain seconds and minutes:seconds, and the other variants
 * decide whether an hours field appears.
 */
package com.obbevel.mathrush.util;

import com.obbevel.mathrush.managers.GameDataManager;

import java.math.BigDecimal;

public class TimeStuffUtil {
    /**
     * Unit sizes are counted in seconds.
     */
    private static final int SECOND = 1;
    private static final int MINUTE = 60 * SECOND;
    private static final int HOUR = 60 * MINUTE;
    private static final int DAY = 24 * HOUR;

    public static String getTime(final float currTime, final GameDataManager.MODE mode) {
        int minutes = 0;
        String textToShow;
        BigDecimal timePlay;
        switch (mode) {
            case TIME:
            case UNLIM:
                // TIME and UNLIM show seconds only, e.g. 7.256 becomes 7.26 and prints "07.26";
                // minutes are never split off, so 75.5 prints "75.5".
                timePlay = BigDecimal.valueOf(currTime);
                float timeTemp = timePlay.setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue();
                textToShow = timeTemp < 10 ? "0" + timeTemp : timeTemp + "";
                break;
            case QUANT_10:
            case QUANT_20:
            case QUANT_50:
                float seconds = 0;
                float roundedSeconds;

                // Gives mm:ss.ss. 75.456 rounds to 75.46, which is 1 minute and 15.46 and prints
                // "01:15.46". Rounding comes first, so 59.996 prints "01:00.0", not "00:60.0".
                float roundedTime = BigDecimal.valueOf(currTime).setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue();
                if (roundedTime / MINUTE >= 1) {
                    minutes = (int) (roundedTime / MINUTE);
                    seconds = roundedTime - (minutes * MINUTE);
                }
                else {
                    seconds = roundedTime;
                }

                // Rounded again to trim float error left by the subtraction before printing.
                roundedSeconds = BigDecimal.valueOf(seconds).setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue();

                // Minutes are padded to two digits but not capped, so 6000 seconds prints
                // "100:00.0".
                textToShow = (minutes < 10 ? "0" + minutes : minutes) + ":" + (roundedSeconds < 10 ? "0" + roundedSeconds
                        : roundedSeconds);
                break;
            default:
                // Any other mode prints "0".
                textToShow = "0";
                break;
        }
        return textToShow;
    }

    public static String getTime(long pMilliseconds, boolean isNeedHours) {
        // Milliseconds become fractional seconds, e.g. 90500 gives 90.5 and prints "01:30.5".
        return getTime((float) pMilliseconds / 1000, isNeedHours);
    }

    public static String getTime(float pSeconds, boolean isNeedHours) {
        int hours = 0;
        int minutes = 0;
        // Rounded before the split, so 59.996 s is one minute and not 60 seconds.
        pSeconds = BigDecimal.valueOf(pSeconds).setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue();
        // Hours are split off only when requested; otherwise they stay in the minutes, so 3725.5
        // seconds prints "62:05.5" without hours and "01:02:05.5" with them.
        if (isNeedHours && pSeconds / HOUR >= 1) {
            hours = (int) (pSeconds / HOUR);
            pSeconds = (pSeconds - (hours * HOUR));
        }

        if (pSeconds / MINUTE >= 1) {
            minutes = (int) (pSeconds / MINUTE);
            pSeconds = (pSeconds - (minutes * MINUTE));
        }

        float roundedSeconds = BigDecimal.valueOf(pSeconds).setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue();

        return isNeedHours ? (hours < 10 ? "0" + hours : hours) + ":" + (minutes < 10 ? "0" + minutes : minutes) + ":"
                + (roundedSeconds < 10 ? "0" + roundedSeconds : roundedSeconds) : (minutes < 10 ? "0" + minutes : minutes) + ":"
                + (roundedSeconds < 10 ? "0" + roundedSeconds : roundedSeconds);
    }

    /**
     * Like the previous variant, but the hours field appears only when there is at least one hour,
     * e.g. 125.5 prints "02:05.5" and 3725.5 prints "01:02:05.5".
     */
    public static String getTime(float pSeconds) {
        int hours = 0;
        int minutes = 0;
        // Rounded before the split, so 59.996 s is one minute and not 60 seconds.
        pSeconds = BigDecimal.valueOf(pSeconds).setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue();

        if (pSeconds / HOUR >= 1) {
            hours = (int) (pSeconds / HOUR);
            pSeconds = (pSeconds - (hours * HOUR));
        }

        if (pSeconds / MINUTE >= 1) {
            minutes = (int) (pSeconds / MINUTE);
            pSeconds = (pSeconds - (minutes * MINUTE));
        }

        float roundedSeconds = BigDecimal.valueOf(pSeconds).setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue();

        if (hours != 0)
            return (hours < 10 ? "0" + hours : hours) + ":" + (minutes < 10 ? "0" + minutes : minutes) + ":"
                    + (roundedSeconds < 10 ? "0" + roundedSeconds : roundedSeconds);
        else
            return (minutes < 10 ? "0" + minutes : minutes) + ":" + (roundedSeconds < 10 ? "0" + roundedSeconds : roundedSeconds);

    }

}

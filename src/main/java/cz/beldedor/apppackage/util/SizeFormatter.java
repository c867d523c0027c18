/*
 * Turns a byte count into a short human-readable string using 1024-based units. getUnit picks the
 * unit, formatWithUnit divides by the matching power of 1024 and rounds to a number of significant
 * digits, and trimZeros strips trailing fractional zeros. For example, format(1536) picks kB, gets
 * 1.5, formats it as "1.50", trims that to "1.5" and returns "1.5 kB".
 */
package cz.beldedor.apppackage.util;

import java.text.DecimalFormatSymbols;

public class SizeFormatter {

    public static String format(long size) {
        return format(size, 3);
    }

    public static String format(long size, int significantNumbers) {
        String unit = getUnit(size);
        return formatWithUnit(size, significantNumbers, unit) + " " + unit;
    }

    /**
     * Retrieves the max. unit (e.g. kB, MB) for the provided size.
     *
     * @param size The size
     * @return The human-readable unit.
     */
    public static String getUnit(long size) {
        // For example, with 1,040,000 the log base 1024 is 1.999, giving index 0 (kB); 1015.6 kB
        // reaches 1000, so the check below moves the unit up to MB.
        int prefixIndex = (int) (Math.log(size) / Math.log(1024)) - 1;
        String unit;
        if (size < 1024) {
            unit = "B";
        } else {
            unit = "kMGTPE".charAt(prefixIndex) + "B";
        }
        if (toUnitValue(size, unit) >= 1000) {
            unit = "kMGTPE".charAt(prefixIndex + 1) + "B";
        }

        return unit;
    }

    public static String formatWithUnit(long size, int significantNumbers, String unit) {
        double unitValue = toUnitValue(size, unit);
        // The decimal count is the significant digits minus the integer digits, so 15.3 with 3
        // gives "%.1f" and 976.6 gives "%.0f".
        String numberFormat = "%." + (Math.max(0, significantNumbers - ((int) Math.log10((int) unitValue) + 1))) + "f";
        return trimZeros(String.format(numberFormat, unitValue));
    }

    private static double toUnitValue(long size, String unit) {
        return size / Math.pow(1024, ("kMGTPE".indexOf(unit.charAt(0)) + 1));
    }

    private static String trimZeros(String number) {
        if (number.indexOf(DecimalFormatSymbols.getInstance().getDecimalSeparator()) > 0) {
            // Only numbers containing the locale's decimal separator are trimmed, so "1.50"
            // becomes "1.5" and "2.00" becomes "2", while "100" keeps its zeros.
            number = number.replaceAll("[0]*$", "").replaceAll("[.,]$", "");
        }
        return number;
    }
}

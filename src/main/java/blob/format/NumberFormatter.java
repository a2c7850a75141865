package blob.format;

/**
 * Rounds measured values to the two decimals that the screens show.
 */
public final class NumberFormatter {
    private NumberFormatter() {
    }

    public static double round(double value) {
        return Math.round(value * 100.0) / 100.0;
    }
}

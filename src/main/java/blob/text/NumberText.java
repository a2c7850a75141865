package blob.text;

/**
 * Number formatting for labels.
 */
public final class NumberText {
    private NumberText() {
    }

    /**
     * value + offset with leading zeros up to width digits, so (1, 0, 2) gives "01". Longer
     * numbers are not cut.
     */
    public static String pad(int value, int offset, int width) {
        StringBuilder digits = new StringBuilder(Integer.toString(value + offset));
        while (digits.length() < width) {
            digits.insert(0, '0');
        }
        return digits.toString();
    }
}

/*
 * Contract for an element that supplies display strings. Most methods take no arguments, while the
 * rest build text from an index, a second integer, a numeric value or a Bus, and shortLabel also
 * takes unit and scaling integers. AbstractElement implements it only as far as keeping a source
 * strip, and ElementFactory creates instances of it from a channel strip.
 */
package blob.dispatch2;

import blob.mixer20.Bus;

public interface Element {
    String sectionTitle();

    String footerText();

    String formatLabel(int index, Bus it);

    String linkText();

    String columnWidthFor(int index, int a3);

    String pageCountFor(int index, int a3);

    String placeholderText();

    String pathText();

    String noteText();

    String formatValue(int value, Bus it);

    String queryText();

    String rowTitle(int param);

    String cellText(int index);

    String altText();

    String badgeText();

    String shortLabel(Bus it, int unit, int scaling);

    String hintText();

    String codeText();

    String rawText();

    String indexLabel(int index);

    String summaryText();

    String displayText();

    String iconName();

    String headerText();

    String stateText();

    String outputText();

    String errorText();

    String suffixText();

    String rangeLabel(int index, int a3);

    String quoteText();

    String detailText();

    String spanLabel(int index, int a3);

    String tooltip();

    String name();

    String prefixText();

    String helpText();

    String groupLabel(Bus it, int index, int a3);

    String caption();

    String trailingText();

    String keyLabel();

    String subtitle();

    String segmentText(int index);

    String hashText();
}

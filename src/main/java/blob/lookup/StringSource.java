/*
 * Declares string lookups by group and index, by index or range, plus summary and detail text.
 */
package blob.lookup;

import blob.dispatch2.Element;

public interface StringSource extends Element {
    String lookupName(int group, int index);

    String describeIndex(int index);

    String findRange(int startIndex, int rackCount);

    String getSummary();

    String getDetail();
}

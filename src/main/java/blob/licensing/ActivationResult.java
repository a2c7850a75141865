/*
 * Translates between feature ids and positions in a Holder array when enabled, and otherwise
 * returns its inputs unchanged; setRecords enables it only for a non-empty array whose first
 * element has a code.
 */
package blob.licensing;

import blob.d5.Holder;

public final class ActivationResult {
    public boolean enabled;

    public Object records;

    /**
     * With codes {7, 3}, indexOfId(3) returns 1 and indexOfId(5) returns -1; when disabled it
     * returns feature_id itself.
     */
    public int indexOfId(int feature_id) {
        int idx = feature_id;
        if (enabled) {
            int index = 0;
            for (; ; ) {
                Holder[] holders = (Holder[]) records;
                if (index >= holders.length)
                    break;
                if (feature_id == holders[index].code) {
                    return index;
                }
                index++;
            }
            idx = -1;
        }
        return idx;
    }

    public int idAt(int id) {
        return enabled ? ((Holder[]) records)[id].code : id;
    }

    public void setRecords(Holder[] holders) {
        records = holders;
        enabled = holders == null || holders.length <= 0 || !holders[0].hasCode() ? false : true;
    }
}

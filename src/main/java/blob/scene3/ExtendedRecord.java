/*
 * Adds an extraValue field to BaseRecord, and each subclass chooses how it is encoded.
 */
package blob.scene3;

public abstract class ExtendedRecord extends BaseRecord {
    public int extraValue;
}

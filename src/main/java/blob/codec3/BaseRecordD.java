/*
 * Concrete subtype that inherits all of BaseRecord's decoding unchanged.
 */
package blob.codec3;

public final class BaseRecordD extends BaseRecord {
}

/*
 * A Named item that also carries the key groupByKey groups by.
 */
package blob.e4;

public interface KeyedNamed extends Named {
  String getKey();
}

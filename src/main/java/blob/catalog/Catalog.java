/*
 * Looks up a ChannelInfo by string key through findItem.
 */
package blob.catalog;

public interface Catalog {
    ChannelInfo findItem(String key);
}

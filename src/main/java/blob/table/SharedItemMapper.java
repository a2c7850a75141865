/*
 * Turns one SharedItemDto into an array of strings.
 */
package blob.table;

import org.dranevik.protocols.web.backend.dto.SharedItemDto;

public interface SharedItemMapper<T> {
  String[] toStrings(SharedItemDto item);
}

/*
 * An empty final subtype of DataChunk that adds nothing.
 */
package blob.messages4;

import blob.preset6.DataChunk;

public final class SettingsMessage extends DataChunk {
}

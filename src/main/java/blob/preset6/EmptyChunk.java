/*
 * DataChunk with no added behavior.
 */
package blob.preset6;

public final class EmptyChunk extends DataChunk {
}

package blob.flag;

/**
 * This interface has no members, so implementing it adds no behaviour.
 */
public interface Flag {
}

package blob.events;

/**
 * What a mix service hands out to post its events; the session's EventBus is the one that
 * implements it, and holders cast it back to post.
 */
public interface Dispatchable {
}

package blob.events;

/**
 * Marker interface.
 */
public interface Tagged {}

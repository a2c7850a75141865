package blob.model;

/**
 * Upload priority of an event. PriorityMapping stores it as 0, 1 and 2.
 */
public enum Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}

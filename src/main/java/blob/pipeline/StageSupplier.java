package blob.pipeline;

/**
 * Source of processing stages: each get() builds a new stage node.
 */
public interface StageSupplier {
    Object get();
}

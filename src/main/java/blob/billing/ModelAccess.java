package blob.billing;

/**
 * Whether a mixer model counts as ad-free, keyed by the model's id.
 */
public final class ModelAccess {
    public final int modelId;
    public final boolean adFree;

    public ModelAccess(int modelId, boolean adFree) {
        this.modelId = modelId;
        this.adFree = adFree;
    }
}

package blob.tree;

/**
 * Model reference that TreeNode.readFields reads: modelRef is the "modelRef" string and modelIds
 * the "modelIds" ints (an empty array when absent). The provider code that the shrinker had merged
 * in stands in ModelProviderLibraryCopies.
 */
public final class ModelProvider {
    public Object modelRef;
    public Object modelIds;
}

/*
 * Lifecycle that ignores both events, for lookups needing no callbacks.
 */
package blob.model;

public final class NoOpVisitor implements Lifecycle
{
   @Override public final void onEnter( DataModelLeaf dataModelNode ){}
   @Override public final void onLeave( DataModelLeaf dataModelNode ){}
}

/*
 * Visitor that calls lockUpdates(1) on each node whose path the matcher accepts. It acts before
 * that node's children are visited.
 */
package blob.model;

public final class ExpandVisitor implements blob.model.ValueListener
{
   public final RootNode.Matcher handle;

   @Override public final void onEnterValue( DataModelLeaf child, String path ){}

   @Override public final void onLeaveValue( DataModelLeaf node, String p )
   {
      if( handle.matches( p )) node.lockUpdates( 1);
   }

   public ExpandVisitor( RootNode.Matcher handle1 )
   {
      handle = handle1;
   }
}

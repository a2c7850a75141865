/*
 * Visitor that calls unlockUpdates(1) on each node whose path the matcher accepts. It acts after
 * that node's children are visited.
 */
package blob.model;

public final class MarkVisitor implements blob.model.ValueListener
{
   @Override public final void onLeaveValue( DataModelLeaf child, String path ){}

   @Override public final void onEnterValue( DataModelLeaf node, String p )
   {
      if( handle.matches( p )) node.unlockUpdates( 1);
   }

   public final RootNode.Matcher handle;

   public MarkVisitor( RootNode.Matcher handle1 )
   {
      handle = handle1;
   }
}

/*
 * Runnable that walks a node with its RootNode's observers and, if notify is set, reports the node
 * with its path.
 */
package blob.model;

public final class RefreshTask implements Runnable
{
   public final RootNode owner;
   public final        Node2   node;

   @Override public final void run()
   {
      owner.visitChildren( node, owner.observers, false);
      if( notify ) owner.notifyValue( node, node.getPath());
   }

   public final boolean notify;

   public RefreshTask( RootNode owner0, Node2 node0, boolean n )
   {
      owner = owner0;
      node = node0;
      notify = n;
   }
}

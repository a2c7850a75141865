/*
 * Runnable that walks a node with its RootNode's handlers and, if notify is set, reports the
 * node's path through notifyValue with a null node.
 */
package blob.model;

public final class DeferredUpdate implements Runnable
{
   public final RootNode owner;
   public final        Node2   node;

   @Override public final void run()
   {
      owner.visitChildren( node, owner.handlers, true);
      if( notify ) owner.notifyValue( null, node.getPath());
   }

   public final boolean notify;

   public DeferredUpdate( RootNode owner0, Node2 node0, boolean n )
   {
      owner = owner0;
      node = node0;
      notify = n;
   }
}

/*
 * Runnable that applies a RootNode's pending state to a node, walks the new node with the owner's
 * handlers and the old node with its observers, and, if notify is set, reports the old node with
 * its path.
 */
package blob.model;

public final class CommitTask implements Runnable
{
   public final RootNode   owner;
   public final Node2      node;
   public final Node2      newNode;
   public final boolean    notify;

   @Override public final void run()
   {
      if( owner.state != null ) node.setState( owner.state, owner.stateInfo );
      owner.visitChildren( newNode, owner.handlers, true);
      owner.visitChildren( node, owner.observers, false);
      if( notify ) owner.notifyValue( node, node.getPath());
   }

   public CommitTask( RootNode owner0, Node2 node0, Node2 n, boolean n0 )
   {
      owner = owner0;
      node = node0;
      newNode = n;
      notify = n0;
   }
}

/*
 * Container whose children are keyed by position as decimal strings. String lookups are parsed
 * back to an index, and non-numeric keys give null. From the second child on, counting the one
 * just added, each new child's sub-entries are synchronized with the first child's model, so all
 * rows share one entry set.
 */
package blob.model;

import blob.binding7.Slot;
import blob.tree.TreeNode;

import java.util.Collection;

public class ListNode extends DataModelNode
{
	/**
	 * Each child of top either adopts otherTop's entry under its key or contributes its own model
	 * there. Afterwards top's model shares otherTop's children, unless otherTop is a leaf.
	 */
	public static void syncChildren( Node2 top, TreeNode otherTop )
   {
      for( Node2 child : top.getChildren() )
      {
         final TreeNode c2 = otherTop.getChild( child.getKey());
         if( c2 == null ) otherTop.addChild( child.getModel()); else child.bind( c2 );
      }
      final TreeNode residual = top.getModel();
      if( !otherTop.isLeaf() ) residual.setChildren( otherTop.getChildren());
   }

	@Override public final void attachChild( Node2 child )
   {
      if( children.size() < 2 )
      {
         super.attachChild( child );
         return;
      }
      final TreeNode otherTop = children.get(0).getModel();
      syncChildren( child, otherTop );
      super.attachChild( child );
   }

	/**
	 * A replacement keeps old's numeric key and position, and a non-numeric key does nothing. The
	 * removal is reported as orphan only when notify is true and no replacement is given.
	 */
	@Override public final void setChild( Node2 old, Node2 newNode, boolean notify )
	{
		if( old != null )
		{
		   final int ix0;
         try{ ix0 = Integer.parseInt(old.getKey()); }
         catch( NumberFormatException e ){ return; }

         // Keep key
         final Node2 child = children.get( ix0 );
         if( child != null ) notifyChildAdded( child, notify && newNode == null);
			if( newNode != null )
			{
            final TreeNode m = newNode.getModel();
            m.key = old.getKey();
            newNode.addListener( this );
            children.set( ix0, newNode );
            attachChild( newNode );
            addChild(newNode, notify);
			}
		}
		else if( newNode != null )
			appendChild( newNode, notify );
	}

	public final Node2 getChild( int i )
	{
      if( i >= 0 && i < children.size()) return children.get(i);
		return null;
	}

	/**
	 * Example: with three children the new node gets key "3", and any key it had is overwritten.
	 */
	@Override public void appendChild( Node2 node, boolean notify )
	{
		final TreeNode m = node.getModel();
		m.key = String.valueOf( children.size());
      node.addListener( this );
		children.add( node );
      attachChild(node);
		addChild( node, notify );
	}

	@Override public final Node2 getChild( String key )
	{
      try{ return getChild( Integer.parseInt( key) ); }
      catch( NumberFormatException e ){ return null; }
	}

	@Override public final void bind( TreeNode otherRoot )
	{
		super.bind( otherRoot );
      if( !children.isEmpty())
      {
         // Take over children from rows
         final TreeNode uniInfo = children.get( 0 ).getModel();
         if( !uniInfo.isLeaf() )
         {
            // This is a bit whacky
            final Collection<TreeNode> c1 = uniInfo.getChildren().values();
            for( TreeNode child : c1 ) child.parent = uniInfo;
            for( int i = 1, n = children.size(); i < n; i++ ) syncChildren( children.get( i ), uniInfo );
         }
      }
	}

	@Override public final TreeNode bindValue( String k, Slot<?> b )
   {
      return super.bindValue( String.valueOf( children.size()), b);
   }
}

/*
 * Node that stands in for a container under a different parent. Lookups, bindings and typed access
 * go to the wrapped container. Key, path and parent come from its own wrapped model and from the
 * DataModelNode given to addListener. Its children are its own plus the delegate's, and visits run
 * over that combined list. As a Binder2, it rewrites a key from the delegate's path prefix to its
 * own path and reports it through the parent's notifyValue.
 */
package blob.model;

import blob.binding.Effect;
import blob.binding7.Slot;
import blob.text.Strings;
import blob.tree.NodeWrapper;
import blob.tree.TreeNode;

import java.util.ArrayList;
import java.util.List;

public final class ScopedNode<N extends ContainerNode> extends LazyNode implements Binder2
{
   public DataModelNode parentNode;
   public final N       delegate;
   public final String  prefix;
   public final NodeWrapper nodeInfo;

   /**
    * prefix records the effect's path at construction, and bind later strips it from incoming
    * keys.
    */
   public ScopedNode( Effect delegate0 )
   {
      delegate = (N) delegate0;
      prefix = delegate0.getPath();
      nodeInfo = new NodeWrapper( delegate0.getModel());
   }

   @Override public final DataModelNode findChildContainer( String key )
   {
      return delegate.findChildContainer( key );
   }

   /**
    * Example: prefix "mix.eq", own path "out.eq" and k0 "mix.eq.gain" give ".gain" and the entry
    * path "out.eq.gain". A k0 equal to the prefix gives the own path, and a remainder without a
    * leading dot gets one added.
    */
   @Override public final void bind( Node2 parent, String k0, Object v )
   {
      final String k = k0.replace( prefix, "");
      final String key = k.isEmpty() || k.startsWith("." ) ? k : "." + k;
      final String entryPath = getPath() + key;
      // parentNode must already be set by addListener, or this throws NullPointerException.
      parentNode.notifyValue( parent, entryPath );
   }

   @Override public final void initChildren(){ }
   @Override public final void buildChildren(){ }
   @Override public final void refreshChildren(){ }

   /**
    * Builds a new list on each call, so adding to or removing from it changes neither child set.
    */
   @Override public final List<Node2> getChildren()
   {
      synchronized( this )
      {
         final ArrayList<Node2> children = new ArrayList<>(super.getChildren() );
         children.addAll( delegate.getChildren() );
         return children;
      }
   }

   @Override public final void addVisitor( ValueListener v )
   {
      visitNodes( v, parentNode.getPath() + "." );
   }

   @Override public final <T> Slot<T> getTyped( TypedKey<T> n ){ return delegate.getTyped( n ); }
   @Override public final Node2 findNode( Object... path ){ return delegate.findNode( path ); }
   @Override public final void bind( TreeNode i ){} // Do nothing
   @Override public final String getKey(){ return nodeInfo.key; }
   @Override public final String getNodeName(){ return delegate.getNodeName(); }
   @Override public final ContainerNode getParent(){ return parentNode; }
   @Override public final TreeNode bindValue( String n, Slot<?> v ){ return delegate.bindValue( n, v ); }
   @Override public final <T extends ContainerNode> T getTypedContainer( TypedKey<T> n ){ return delegate.getTypedContainer( n ); }

   @Override public final <T> Slot<T> getValueBinding()
   {
      return delegate.getValueBinding();
   }

   /**
    * The path passed down already ends with a dot, so children append their keys directly.
    * Example: prefix "a." and key "s" give "a.s.".
    */
   @Override public final void visitNodes( ValueListener v, String prefix )
   {
      final String path = Strings.builderOf(prefix).append( nodeInfo.key ).append(".").toString();
      v.onLeaveValue( this, path);
      for( Node2 child : getChildren() ) child.visitNodes( v, path );
      v.onEnterValue( this, path);
   }

   @Override public final <T> Slot<T> bindByName( String n ){ return delegate.bindByName( n ); }
   @Override public final <T> TreeNode bindTyped( TypedKey<T> n, Slot<T> v ){ return delegate.bindTyped( n, v ); }

   /**
    * A parent with an empty path yields just the key. Otherwise the result is the parent path, a
    * dot and the key.
    */
   @Override public final String getPath()
   {
	   final String parentPath = parentNode.getPath() + ".";
      return parentPath.length() == 1 ? nodeInfo.key : Strings.builderOf(parentPath).append( nodeInfo.key).toString();
   }

   @Override public final String toString(){ return nodeInfo.key; }
   @Override public final TreeNode getModel(){ return nodeInfo; }
   @Override public final void addListener( DataModelNode parent )
   {
      parentNode = parent;
   }

   @Override public final String getDisplayName(){ return delegate.getDisplayName(); }
   @Override public final DataModelNode findContainer( String key ){ return delegate.findContainer( key ); }
}

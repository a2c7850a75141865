/*
 * Leaf node of a dotted-path tree. It holds a TreeNode for its key and name, an optional Slot
 * binding, and a parent container that addListener sets. Lookups and visits end at the leaf,
 * because it has no children. Upward notifications are forwarded to the parent, so a leaf only
 * reports changes once it is attached. Its path is the parent's path plus its own key, and an
 * unattached leaf has the empty path.
 */
package blob.model;

import blob.mixsession.MixerBase;
import blob.channel.ParamFactory;
import blob.notify.SelectionState;
import blob.param4.Parameter2;
import blob.binding7.Slot;
import blob.text.Strings;
import blob.tree.TreeNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

public class DataModelLeaf implements Node2
{
	private static final String  LEAF_NAME = "DataModelLeaf";
	private        ContainerNode parent;
	private TreeNode info;
	private Slot<?> binding;

	/**
	 * The key is the decimal text of the number, so 3 gives "3". The TreeNode comes from the
	 * no-argument constructor.
	 */
	public DataModelLeaf( int key, Slot<?> slot )
	{
		this();
		getModel().key = String.valueOf( key );
		binding = slot;
	}

   /**
    * A free slot is always taken. A slot already held by a node is taken over only when that
    * node's model does not report isActiveInherited.
    */
   @Override public void setState( MixerBase<?> mixerBase, SelectionState stateInfo )
   {
      final Node2 currentNode = (Node2) binding.getKeyed();
      if( currentNode == null ) binding.attach( this);
      else
      {
         if( currentNode.getModel().isActiveInherited()) return;
         binding.attach( this);
      }
   }

   @Override public void unlockUpdates( int flag ){}
   @Override public final Node2 visitChild( String path, Lifecycle v ){ return resolvePath( new StringTokenizer( path, "." ), v ); }
   @Override public void refresh(){}
   @Override public String resolveName( String name ){ return name; }

	// Leaf related
	@Override public List<Node2> getChildren(){ return new ArrayList<>(0); }
	/**
	 * Succeeds only when no tokens remain: onLeave and then onEnter are called and the leaf is
	 * returned. Any further segment yields null without calling the visitor.
	 */
	@Override public Node2 resolvePath( StringTokenizer p, Lifecycle v )
	{
		if( !p.hasMoreTokens())
		{
			v.onLeave( this );
			v.onEnter( this );
			return this;
		}
		else return null;
	}
	/**
	 * The visit prefix is the parent's path plus a dot. It is empty when there is no parent or the
	 * parent's path is empty, so top-level paths get no leading dot.
	 */
	@Override public void addVisitor( ValueListener v )
	{
		final Node2 p = parent;
		visitNodes( v, p != null ? p.getPath().length() == 0 ? "" : p.getPath()  + "." : "");
	}
	@Override public void post( Runnable v )
	{
		getRoot().post( v );
	}
	@Override public <T> Slot<T> getTyped( TypedKey<T> n )
	{
		final Node2 leaf = getChild( n.name );
		return leaf == null ? null : leaf.getValueBinding();
	}
	@Override public void notifyUp( Binder2 binder, String key )
	{
		final Propagator p = getParent();
		if( p == null ) return;
		p.notifyUp( binder, key );
	}
   @Override public void notifyUpdate( Binder2 binder, String key )
   {
      final Propagator p = getParent();
      if( p == null ) return;
      p.notifyUpdate( binder, key );
   }
	@Override public Node2 getChild( String key ){ return null; }

	@Override public List<Slot<?>> getBindings()
	{
		return binding == null || (getModel().flags & 2) == 0 ? new ArrayList<>() : Collections.singletonList( binding );
	}

	/**
	 * Walks the elements by their toString through getChild. Called on a leaf, any non-empty path
	 * fails at the first step and returns a fresh detached leaf rather than null. An empty path
	 * returns this.
	 */
	@Override public Node2 findNode( Object... path )
	{
		Node2 current = this;
		for( int i = 0; i < path.length; i ++ )
		{
			current = current.getChild( path[ i ].toString());
			if( current == null ) return new DataModelLeaf(); // Null node
		}
		return current;
	}

	@Override public void bind( TreeNode treeNode )
	{
		info = treeNode;
	}

	@Override public void clearChildren()
	{
		final String p = getPath();
		notifyValue( this, p );
	}

	@Override public String getKey()
	{
		return info.key;
	}

	@Override public String getNodeName()
	{
		return info.name;
	}

	@Override public ContainerNode getParent()
	{
		return parent;
	}

	@Override public Node2 getRoot()
	{
		return ParamFactory.getTopNode( this);
	}

	@Override public final Node2 getOrCreateChild( String path )
	{
		return resolvePath( new StringTokenizer( path, "." ), new NoOpVisitor());
	}

	@Override public <T> Slot<T> getValueBinding()
	{
		return (Slot<T>) binding;
	}
	@Override public void visitNodes( ValueListener v, String path )
	{
		path = Strings.builderOf( path ).append( info.key).toString();
		v.onLeaveValue( this, path );
		v.onEnterValue( this, path );
	}
	@Override public <T> Slot<T> bindByName( String n )
	{
		final Node2 leaf = getChild( n );
		return leaf == null ? null : leaf.getValueBinding();
	}

	/**
	 * Example: parent path "a.b" and key "c" give "a.b.c". A parent with an empty path gives just
	 * "c".
	 */
	@Override public String getPath()
	{
		return parent == null ? "" : parent.getPath().isEmpty() ? getKey()
			: parent.getPath() + "." + getKey();
	}

	@Override public String toString()
	{
		return info.key;
	}

	@Override public TreeNode getModel()
	{
		return info;
	}

	/**
	 * Containers call this on each child they add. The stored parent decides both the path and
	 * where upward notifications go.
	 */
	@Override public void addListener( DataModelNode l )
	{
    	parent = l;
	}
	public final void dispatch( Binder2 binder )
	{
		notifyUp( binder, getPath());
	}
	@Override public String getDisplayName()
	{
		final Slot<?> adapter = binding;
		if( adapter == null ) return getNodeName();
		final Parameter2 desc = adapter.getParameter();
		if( desc == null ) return getNodeName();
		final String title = desc.getUnit();
		return title == null ? getNodeName() : title;
	}

	@Override public void notifyValue( Node2 base, String path ){}
   @Override public void lockUpdates( int flag ){}
   public DataModelLeaf( TreeNode i ){ info = i; }

   public DataModelLeaf()
	{
		info = new TreeNode();
	}

	public DataModelLeaf( TreeNode n, Slot<?> b )
	{
		info = n;
		binding = b;
	}

	@Override public void relocate( Node2 oldNode, Node2 newNode, boolean orphan )
	{
		throw null;
	}

	@Override public void notifyChildAdded( Node2 n, boolean orphan )
	{
		throw null;
	}

	@Override public void addChild( Node2 c, boolean orphan )
	{
		throw null;
	}
}

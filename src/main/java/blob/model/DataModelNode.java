/*
 * Container node that keeps an ordered child list under its own monitor and keeps a BranchNode
 * model in step with the children's TreeNodes. appendChild makes this node the child's parent,
 * replaces any child with the same key, merges the child's model into this one, and then passes
 * the addition upward. Removals, relocations and value notifications are likewise forwarded up the
 * parent chain. Static helpers build ListNodes from iterables or slot arrays and check nodes or
 * values against a TypedKey.
 */
package blob.model;

import blob.mixsession.MixerBase;
import blob.notify.SelectionState;
import blob.param4.Parameter2;
import blob.binding7.Slot;
import blob.text.Strings;
import blob.tree.BranchNode;
import blob.tree.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class DataModelNode extends DataModelLeaf implements ContainerNode
{
	private static final String NODE_NAME = "DataModelNode";

	public DataModelNode( String key )
	{
		this();
		getModel().key = key;
	}

	public DataModelNode()
	{
		super( new BranchNode());
	}

	public static <N extends Node2> ListNode namedFrom( Iterable<N> owner, String key )
	{
		final ListNode conv = fromIterable( owner );
		final TreeNode m = conv.getModel();
		m.key = key; return conv;
	}
   /**
    * Reuses the model entry under k if there is one. Otherwise it creates the entry and names it
    * after the slot parameter's unit, when slot, parameter and unit are all non-null. An existing
    * entry keeps its name.
    */
   private TreeNode findOrCreateInfo( String k, Slot<?> b )
   {
      final TreeNode result = getModel().getChild( k );
      if( result != null ) return result;
      final TreeNode info = getModel().createChild( k );
      if( b == null ) return info;
      final Parameter2 c = b.getParameter();
      if( c == null ) return info;
      final String title = c.getUnit();
      if( title != null ) info.name = title;
      return info;
   }
   public static <T> void checkAdapter( TypedKey<T> adapter, Slot<?> v )
   {
      // Checks the runtime class of the slot's current value, so v.get() must return non-null or
      // getClass throws NullPointerException.
      if( !adapter.type.isAssignableFrom( v.get().getClass() )  )
         throw new RuntimeException( "Wrong adapter type, expected " + adapter.type + " but got " + v.get().getClass() );
   }
   public static <T> void checkAdapter( TypedKey<T> adapter, Node2 v )
   {
      checkType( adapter.type, v);
   }
   public static <T> void checkType( Class<T> adapter, Node2 v )
   {
      if( !adapter.isAssignableFrom( v.getClass() )  )
         throw new RuntimeException( "Wrong adapter type, expected " + adapter + " but got " + v.getClass() );
   }

	/**
	 * Ordered child list. addChild, removeChild, removeAll, setChild, setState, getChild and
	 * visitNodes hold this node's monitor while touching it.
	 */
	final List<Node2> children = new ArrayList<Node2>();

	/**
	 * The parent link is set before locking. Under the lock, at most one child with an equal key
	 * is dropped and reported upward through notifyChildAdded, then the new child is appended. The
	 * models are merged after the lock is released.
	 */
	private void addChild( Node2 c )
	{
      c.addListener( this );
      synchronized( this )
		{
			// Replace an existing child with the same key
         for( int i = 0; i < children.size(); i++ )
         {
            final Node2 child = children.get( i );
            if( java.util.Objects.equals( child.getKey(), c.getKey() ))
            {
               children.remove( i );
               notifyChildAdded( child, false );
               break;
            }
         }
			children.add( c );
		}
      attachChild(c);
	}

	/**
	 * Each node is appended with orphan false. ListNode gives them keys "0", "1", "2" and so on,
	 * in iteration order.
	 */
	public static <N extends Node2> ListNode fromIterable( Iterable<N> source )
	{
		final ListNode result = new ListNode();
		for( N n : source )
			result.appendChild( n, false );
		return result;
	}

	public static <N extends Slot<?>> ListNode fromBindings( N[] nodes )
	{
		final ListNode result = new ListNode();
		for( Slot<?> node : nodes )
			result.bindValue( null, node );
		return result;
	}

	public DataModelNode findChildContainer( String k )
	{
		final Node2 n = getChild( k );
		return n instanceof DataModelNode ? (DataModelNode) n : null;
	}


	public DataModelLeaf createLeaf( TreeNode n, Slot<?> b )
	{
		return new DataModelLeaf( n, b );
	}
   /**
    * Passes the state to each child under the lock. Leaves decide for themselves whether to attach
    * their slot.
    */
   @Override public void setState( MixerBase<?> mixerBase, SelectionState stateInfo )
   {
      synchronized( this )
      {
         for( Node2 n : children )
         {
        	 n.setState( mixerBase, stateInfo );
         }
      }
   }
   public final Map<String, Node2> childMap()
   {
      final Map<String, Node2> result = new HashMap<String, Node2>( children.size() );
      for( Node2 item : children ) result.put( item.getKey(), item );
      return result;
   }
   public final List<Node2> getChildren2()
   {
      return children;
   }
	@Override public void relocate( Node2 oldNode, Node2 newNode, boolean orphan )
	{
		final Node2 parent = getParent();
		if( parent == null ) return;
		parent.relocate( oldNode, newNode, orphan );
	}
   /**
    * With no model entry under the child's key, the child's model is added. If a different entry
    * already exists, the child is rebound to it, so the parent's entry wins.
    */
   public void attachChild( Node2 child )
   {
      final TreeNode m = getModel();
      final TreeNode c1 = m.getChild( child.getKey());
      if( c1 == null ) m.addChild( child.getModel() );
      else if( c1 != child.getModel()) child.bind( c1 );
   }
	/**
	 * A missing key is ignored. Otherwise the child is removed under the lock and the removal is
	 * reported upward after the lock is released.
	 */
	public final void removeChild( String key, boolean orphan )
	{
		final Node2 immediate = getChild( key );
		if( immediate != null )
		{
			synchronized( this )
			{
				children.remove( immediate );
			}
			notifyChildAdded( immediate, orphan );
		}
	}
	public final void removeAll()
	{
		synchronized( this )
		{
			for( Iterator<Node2> it = children.iterator(); it.hasNext(); )
			{
				final Node2 n = it.next();
				it.remove();
				notifyChildAdded( n, false );
			}
		}
	}
	/**
	 * A swap happens only when old's key names a container child. With newNode null that child is
	 * removed and reported. Otherwise newNode is added and the swap is reported through relocate.
	 * In every other case a non-null newNode is simply appended.
	 */
	public void setChild( Node2 old, Node2 newNode, boolean orphan )
	{
		if( old != null )
		{
			final DataModelNode c = findChildContainer( old.getKey() );
			if( c != null )
			{
				synchronized( this)
				{
					children.remove( c );
				}
				if( newNode == null )
				{
					notifyChildAdded( c, orphan );
					return;
				}
            addChild( newNode );
				relocate( c, newNode, orphan );
				return;
			}
		}
		if( newNode != null )
			appendChild( newNode, orphan );
	}

	@Override public void refresh()
	{
		for( Node2 c : children )
			c.refresh();
	}

	/**
	 * Takes two steps: the private addChild links and stores the child here, and then addChild(c,
	 * orphan) announces it up the parent chain.
	 */
	public void appendChild(Node2 c, boolean orphan)
	{
		addChild( c ); addChild( c, orphan );
	}

	@Override public void addContainerChild(Node2 child, boolean atBeginning)
	{
		appendChild( child, atBeginning );
	}

	@Override public List<Node2> getChildren()
	{
		return children;
	}

	/**
	 * onLeave is called on each container on the way down and onEnter on the way back up. For a
	 * missing segment, onEnter is still called before returning null, so the calls stay paired.
	 */
	@Override public Node2 resolvePath( StringTokenizer p, Lifecycle v )
	{
		v.onLeave( this );
		final Node2 node;
		if( p.hasMoreTokens())
		{
			final Node2 next = getChild( p.nextToken());
			if( next == null )
			{
				v.onEnter( this );
				return null;
			}
			node = next.resolvePath( p, v );
		}
		else node = this;
		v.onEnter( this );
		return node;
	}

	@Override public void notifyChildAdded( Node2 n, boolean orphan )
	{
		final ContainerNode p = getParent();
		if( p == null ) return;
		p.notifyChildAdded( n, orphan );
	}

	@Override public void addChild( Node2 c, boolean orphan )
	{
		final ContainerNode p = getParent();
		if( p == null ) return;
		p.addChild( c, orphan );
	}

	@Override public Node2 getChild( String key )
	{
		synchronized( this)
		{
			for( Node2 c : getChildren())
				if( java.util.Objects.equals( c.getModel().key, key ) )
					return c;
		}
		return null;
	}

	@Override public final List<Slot<?>> getBindings()
	{
		final ArrayList<Slot<?>> result = new ArrayList<Slot<?>>();
		for( Node2 c : children )
			result.addAll( c.getBindings());
		return result;
	}

	/**
	 * Adopts the new model. Each entry of the previous model is then merged into it through
	 * addOrMerge, together with the live child under that key, which may be null.
	 */
	@Override public void bind( TreeNode List1Node )
	{
		final TreeNode subTree = getModel();
		super.bind( List1Node );
		final Map<String, Node2> existing = childMap();
		for( TreeNode otherRow : subTree.getChildren().values())
		{
			final String key = otherRow.key;
			final Node2 child = existing.get( key );
			List1Node.addOrMerge( child, otherRow );
		}
	}

	/**
	 * A null slot removes the child under key but still returns the model entry, creating it if
	 * needed. Otherwise a new leaf wraps the slot and replaces any child with the same key.
	 */
	@Override public TreeNode bindValue( String key, Slot<?> node )
	{
      final TreeNode info = findOrCreateInfo(key, node);
		if( node == null )
		{
			removeChild( key, false);
			return info;
		}
		final Node2 b = createLeaf( info, node );
		appendChild( b, false);
      return info;
	}

	@Override public <T extends ContainerNode> T getTypedContainer( TypedKey<T> n )
	{
		final DataModelNode result = findChildContainer( n.name );
		return result == null ? null : (T) result;
	}
	@Override public void visitNodes( ValueListener v, String path )
	{
		path = Strings.builderOf( path ).append( getModel().key ).toString();
		v.onLeaveValue( this, path );
		synchronized( this)
		{
			final List<Node2> children = getChildren();
			final String childPath = path + ".";
			for( Node2 child : children ) child.visitNodes( v, childPath );
		}
		v.onEnterValue( this, path );
	}

	@Override public <T> TreeNode bindTyped( TypedKey<T> key, Slot<T> node )
	{
		return bindValue( key.name, node );
	}
	public final <N extends ContainerNode> void addNamed( N node, TypedKey<N> key )
	{
		final TreeNode m = node.getModel();
		m.key = key.name; appendChild( node, false);
	}

	@Override public void notifyValue( Node2 child, String path )
	{
		final ContainerNode p = getParent();
		if( p == null ) return;
		p.notifyValue( child, path );
	}

	@Override public DataModelNode findContainer( String name )
	{
		final DataModelNode result = findChildContainer( name );
		return result == null ? new DataModelNode() : result;
	}
}

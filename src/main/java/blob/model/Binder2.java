/*
 * Callback that receives a parent node, a key and a value.
 */
package blob.model;

public interface Binder2
{
	void bind( Node2 parent, String k, Object v );
}

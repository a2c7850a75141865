/*
 * Value object holding copies of two vectors, with the second one normalized. equals and hashCode
 * cover both vectors, so pairs can serve as keys in hash collections.
 */
package blob.ray;

import com.badlogic.gdx.math.Vector3;

import java.io.Serializable;

/**
 * Pair of 3D vectors as hashable object.
 */
public final class RayPair implements Serializable
{
	public final Vector3 left = new Vector3();
	public final Vector3 right = new Vector3();

	static
	{
		new Vector3();
	}
	
	public RayPair(Vector3 left, Vector3 right)
	{
		this.left.set(left);
		this.right.set(right);
		// Only right is normalized, so two pairs whose right vectors differ only in length compare
		// equal, while left keeps its length.
		this.right.nor();
	}

	@Override
	public final boolean equals(Object o)
	{
		return
			(o == this) ||
			(o != null && o.getClass() == RayPair.class
			&& ((RayPair) o).right.equals(this.right)
			&& ((RayPair) o).left.equals(this.left));
	}
	
	@Override
	public final int hashCode()
	{
		// For example, a right hash of 1 and a left hash of 2 give 73 * 74 + 2 = 5404.
		return 73 * (73 + right.hashCode()) + left.hashCode();
	}
	
	@Override
	public final String toString()
	{
		return "ray [" + left + ":" + right + "]";
	}

	/**
	 * Leaves both vectors at zero, and right is not normalized.
	 */
	public RayPair() {}
}

package blob.b8;

/**
 * Immutable pairing of a float weight with an index.
 */
public final class Point2
{
	// region Fields
	public final float weight;
	public final int index;


	// endregion
	// region Constructors

	public Point2( final float weight, final int index )
	{
		super();
		this.weight = weight;
		this.index = index;
	}

	// endregion
}

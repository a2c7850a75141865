package blob.b8;

/**
 * Defaults: start 0, end 30, slope 1.
 */
public final class Envelope
{
	// region Fields
	public float start;
	public float end;
	public float slope;


	// endregion
	// region Constructors

	public Envelope()
	{
		super();
		this.start = 0.0F;
		this.end = 30.0F;
		this.slope = 1.0F;
	}

	// endregion
}

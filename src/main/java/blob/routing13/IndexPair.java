/*
 * Mutable pair of ints; the one-argument form sets first to Integer.MIN_VALUE.
 */
package blob.routing13;

public final class IndexPair
{
	public int first;
	public int second;

	public IndexPair (int x)
	{
		first = Integer.MIN_VALUE;
		second = x;
	}

	public IndexPair (int a, int b)
	{
		first = a;
		second = b;
	}
}

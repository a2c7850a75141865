/*
 * Mutable red, green and blue float components, without alpha.
 */
package blob.rta3;

public final class ColorRgb
{
	public float red, green, blue;

}

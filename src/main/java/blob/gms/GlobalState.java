/*
 * Static flag, counter and fixed lock object kept as process-wide state.
 */
package blob.gms;

public final class GlobalState
{
	public static boolean enabled;
	public static int counter;
	public static final Object LOCK = new Object();
}

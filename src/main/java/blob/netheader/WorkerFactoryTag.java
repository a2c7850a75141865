/*
 * Loading this class registers the "WorkerFactory" tag with WorkLogger; DEFAULT is 0.
 */
package blob.netheader;

public final class WorkerFactoryTag {
	public static final int DEFAULT;

	static {
		DEFAULT = 0;
		WorkLogger.tag("WorkerFactory");
	}
}

/*
 * Contract for reading and setting a single enabled flag.
 */
package blob.control2;

public interface Toggle {
	public abstract boolean isEnabled();
	public abstract void setEnabled(boolean value);
}

/*
 * Holds a possibly null driver together with tag, label and suffix strings; setActive forwards the
 * enabled flag to that driver under the slot's lock.
 */
package blob.device5;

import blob.stub2.DummyInput;

public class DriverSlot<DRIVER extends Driver> {
	public DRIVER driver;
	public String tag = null;
	public String label = null;

	//appended to the tag in dump logger names
	public String suffix = "";

	/**
	 * This is true only when the slot object is itself a DummyInput.
	 */
	public boolean isSimulated() {return this instanceof DummyInput;}

	public synchronized void setActive(boolean active) {
		// The null check and the call both use one read of the field.
		DRIVER driver = this.driver;
		if(driver != null) {
			driver.setEnabled(active);
		}
	}
}

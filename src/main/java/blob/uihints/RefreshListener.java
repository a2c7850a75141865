/*
 * One-method callback for anything that can be told to refresh.
 */
package blob.uihints;

public interface RefreshListener {
	void refresh();

}

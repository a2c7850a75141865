/*
 * Lifecycle calls a host offers, plus access to its tagged service.
 */
package blob.host;

import blob.events.Tagged;

public interface ServiceHost<SERVICE>
{
	void pause();


	void release();


	void start();


	void stop();


	Tagged getService();

}

/*
 * Exposes ServiceHost with the same service type under this package and adds no members.
 */
package blob.launcher;

import blob.host.ServiceHost;

public interface ServiceProvider<SERVICE> extends ServiceHost<SERVICE> {
}

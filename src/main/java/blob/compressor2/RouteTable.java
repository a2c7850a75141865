/*
 * A Dispatcher subclass that adds no members; it gives the compressor strips their own route table
 * type.
 */
package blob.compressor2;

import blob.routing21.Dispatcher;

public final class RouteTable
extends Dispatcher {
}

/*
 * Describes a group by number and channel count, with optional targets given either as channel ids
 * or as Bus objects. Each constructor leaves the other target array empty. A route with no targets
 * applies to every bus in assignRoutes.
 */
package blob.routing21;

import blob.mixer20.Bus;

public final class Route
{
    public final int channel;
    public final int group;
    public final int[] channels;
    public final Bus[] routes;

    /**
     * Java picks this constructor over the varargs ones when only two ints are given.
     */
    public Route(int group, int channel) {
        this.channel = channel;
        this.group = group;
        this.channels = new int[0];
        this.routes = new Bus[0];
    }

    public Route(int group, int channel, int... channels) {
        this.channel = channel;
        this.group = group;
        this.channels = channels;
        this.routes = new Bus[0];
    }

    public Route(int group, int channel, Bus... routes) {
        this.channel = channel;
        this.group = group;
        this.channels = new int[0];
        this.routes = routes;
    }

}

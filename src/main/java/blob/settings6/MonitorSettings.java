/*
 * Solo-settings variant that returns names unchanged, looks up source lists and its root through
 * ParamFactory, and lists fixed source names. It keeps update locking as no-ops, and both
 * constructors build the same SoloSettings tree.
 */
package blob.settings6;

import blob.channel.ParamFactory;
import blob.singleton.Singleton;
import blob.mixsession.MixerBase;
import blob.model.Node2;
import blob.dispatch2.Sink;

import java.util.List;

@Singleton("mon")
public class MonitorSettings extends SoloSettings
{
    public MonitorSettings(MixerBase<?> mixer, Sink edit)
    {
        super(mixer, edit);
    }

    @Override
    public final String resolveName(String name)
    {
        return name;
    }

    public final List getSourceList(String node)
    {
        return ParamFactory.findPath(this, node);
    }

    /**
     * Returns a new array of fifteen names on each call.
     */
    public final String[] getSourceNames()
    {
        return new String[] { "Off", "LR", "LR PFL", "LR AFL", "Aux", "Off", "Bus 1", "Bus 2", "Bus 3", "Bus 4", "Bus 5", "Bus 6", "Bus 1/2", "Bus 3/4", "Bus 5/6" };
    }

    @Override
    public final void clearChildren()
    {
        // Removes nothing; it only sends a notification with this node and its path.
        notifyValue(this, getPath());
    }

    @Override
    public final Node2 getRoot()
    {
        return ParamFactory.getTopNode(this);
    }

    /**
     * Locking has no effect, so updates are never held back for any client.
     */
    @Override
    public final void lockUpdates(int clientId) {}

    @Override
    public final void unlockUpdates(int clientId) {}

    /**
     * The flags argument is not used.
     */
    public MonitorSettings(MixerBase mixer, Sink edit, int flags)
    {
        super(mixer, edit);
    }
}

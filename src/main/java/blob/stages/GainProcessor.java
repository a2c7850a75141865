/*
 * Preamp preset stage that saves and restores a fixed set of three bindings, gain, +48v and pad,
 * from the PreampControl on port route 0 of the module, instead of walking the node tree with a
 * filter.
 */
package blob.stages;

import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.mixsession.PreampControl;
import blob.module.ProcessorModule;
import blob.pref.ValueHolder;
import blob.presets11.ParameterRestorer;

import java.util.ArrayList;

@SuppressWarnings("rawtypes")
public final class GainProcessor extends PresetProcessor
{

    public GainProcessor(final ParameterRestorer owner, final String key, final String nodeKey)
    {
        super(owner, key, nodeKey);
    }

    public static ArrayList buildEntries(final ValueHolder pafl)
    {
        // The holder's value is cast to PreampControl, so any other type throws
        // ClassCastException.
        final PreampControl contrib = (PreampControl) pafl.get();
        final ArrayList list = new ArrayList();
        list.add(new ChannelBinding("gain", contrib.gain));
        list.add(new ChannelBinding("+48v", contrib.phantom));
        list.add(new ChannelBinding("pad", contrib.getSolo()));
        return list;
    }

    @Override
    public final void process(final ProcessorModule context) throws DevsonException
    {
        final DevsonObject meta = new DevsonObject();
        // Unlike the base process, meta is never null here, so an object is stored under keys[0]
        // even if restoreParam added nothing.
        final ArrayList list = buildEntries(this.owner.createPortRoute(0, context));
        for (int i = 0, ic = list.size(); i < ic; i++)
        {
            final ChannelBinding entry = (ChannelBinding) list.get(i);
            this.restoreParam(meta, entry.name, entry.valueType, 0);
        }
        storeMeta(meta, this.keys[0]);
    }

    @Override
    public final void collect(final ProcessorModule context)
    {
        // Overrides the base collect: no warning lists are reset, no PresetLoadException is thrown
        // and applyPreset is not used; a missing config simply returns.
        final DevsonObject meta = this.loadConfig();
        if (meta == null)
            return;
        final ArrayList list = buildEntries(this.owner.createPortRoute(0, context));

        this.applyBindings(meta, list);
    }

}

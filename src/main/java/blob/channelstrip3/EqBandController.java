package blob.channelstrip3;

import blob.binding4.ScaledFloatProperty;
import blob.f0.Dimens;
import blob.dispatch2.Registry;
import blob.dynamics2.ParamKeys;
import blob.equalizer3.GraphicEq;
import blob.layout5.MixerLayout;
import blob.mastersession.MasterSectionSession;
import blob.mixer20.BaseChannel;
import blob.mixer20.Bus;
import blob.model.TypedKey;
import blob.module.ProcessorModule;
import blob.d5.Option;
import blob.param.curve.ParamCurveSet;
import blob.pref.PrefFactory;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.tree.TreeNode;

import java.util.ArrayList;

/**
 * Owns one graphic EQ GraphicEq per spacing slot and puts each band on the channel chosen by that
 * band's source selection.
 */
public final class EqBandController implements Callback {

    public final MasterSectionSession context;
    public final ArrayList bandNodes = new ArrayList();
    public final ArrayList bandParams = new ArrayList();

    public EqBandController(MasterSectionSession context) {
        this.context = context;
        MixerLayout model = (MixerLayout) context.model;

        // Each band gets an on switch, 31 gain prefs and a source pref, all keyed by
        // Dimens.channelName(i) and registered with the scheduler.
        for (int i = 0; i < model.spacing; i++) {
            ParamCurveSet set = context.routing;
            Registry registry = context.scheduler;
            PrefFactory prefs = context.dataSource;
            GraphicEq band = new GraphicEq(GraphicEq.DEFAULT);

            final Slot<Boolean> adapter =
                    prefs.booleanPref(Dimens.channelName(i).concat("/on"), false);
            registry.put(adapter);
            band.setEnabled(adapter);

            final ArrayList<Slot<Float>> gains = new ArrayList<>();

            for (int j = 0; j < 31; j++) {
                // Gain keys are numbered from 1, so j = 0 is stored under "/gain1" and j = 30
                // under "/gain31".
                final Slot<Float> gain = prefs.defaultFloatPref(Dimens.channelName(i) + "/gain" + (j + 1), set.offsetCurve);
                registry.put(gain);
                gains.add(gain);
            }

            band.setLevels(gains);

            final Slot<Float> sourceSlot =
                    prefs.defaultFloatPref(Dimens.channelName(i).concat("/source"), null);
            registry.put(sourceSlot);
            ScaledFloatProperty prop =
                    new ScaledFloatProperty(sourceSlot, set.getCurve("geqSrc"));
            TypedKey key = ParamKeys.SourceKeys.SRC;
            TreeNode leaf =
                    band.bindValue(key.name, prop);
            // The source node stays hidden and collapsed because it is driven through bandParams,
            // not through the tree.
            leaf.setVisible(false);
            leaf.setExpanded(false);

            bandNodes.add(band);
            Slot field = band.getTyped(key);
            bandParams.add(field);
            // Because of this subscription, every source change on any band calls onChanged.
            field.addListener(this);
        }

        // The default bindings need at least two bands, because get(size - 2) throws with fewer.
        // The last band gets no default source.
        if (context.isDefaultEngine() || model.hasSubBus) {
            // all bands but the last two follow the mix bus of the same index,
            // the second to last one follows the stereo main bus
            for (int i1 = 0; i1 < bandParams.size() - 2; i1++) {
                Slot p = (Slot) bandParams.get(i1);
                Bus bus = model.mixBus;
                attachBand(p, bus, i1);
            }

            Slot lastBandParam =
                    (Slot) bandParams.get(bandParams.size() - 2);

            Bus extra = model.stMainBus;

            attachBand(lastBandParam, extra, 0);
        }
    }

    @Override
    public final void onValueChanged(Object svc, Object p2) {
        MixerLayout model = (MixerLayout) context.model;
        // With a sub bus, EQs are reassigned only for changes this controller makes itself, since
        // attachBand passes this as the source.
        if (!model.hasSubBus || p2 == this) {
            ArrayList processed = new ArrayList();

            for (int i = 0; i < bandParams.size(); i++) {
                Slot p = (Slot) bandParams.get(i);
                final Option value = p.getParameter().getOptionAt((Integer) p.get());
                BandKey key = (BandKey) value;

                if (key != null) {
                    BaseChannel c = key.target;
                    if (c != null) {
                        int index = key.index;
                        // The channel index is the target's offset plus the option index. For
                        // example, offset 16 with index 3 selects channels[19].
                        ProcessorModule ch = context.channels[c.offset + index];
                        processed.add(ch);

                        GraphicEq band = (GraphicEq) bandNodes.get(i);

                        // If two bands select the same channel, the band later in the list wins.
                        if (ch.eq2 != band) {
                            ch.setEq2(band);
                        }
                    }
                }
            }

            // Any channel that no band selected loses the EQ it still holds.
            for (ProcessorModule ch : context.channels) {
                if (ch.eq2 != null) {
                    if (!processed.contains(ch)) {
                        ch.setEq2(null);
                    }
                }
            }
        }
    }

    /**
     * Selects the option whose target and index both match. If none matches, the value stays
     * unchanged. Every option must be a BandKey, or the cast throws.
     */
    public final void attachBand(Slot<Integer> p, Bus target, int band) {

        Option[] options = p.getParameter().getOptions();

        for (int j1 = 0; j1 < options.length; j1++) {
            BandKey option = (BandKey) options[j1];

            if (option.target == target && option.index == band) {
                p.set(option.order, this);
                return;
            }
        }
    }

    public static final class BandKey extends Option {
        public final Bus target;
        public final int index;

        public BandKey(String name, int id, Bus target, int index) {
            // id is passed as both the second and the third Option argument.
            super(name, id, id);
            this.target = target;
            this.index = index;
        }
    }
}

/*
 * Builds a row of small status indicators for a channel: phantom power, one indicator per
 * pre-filter band, gate, EQ and compressor. Which indicators exist is a bit mask stored under
 * "items" in the item config; the header form toggles single flags of it. createComponent reads
 * the mask and builds both a view and a matching updater for each chosen indicator. All views sit
 * in one GridLayout, and UpdaterGroup forwards each update to the per-indicator updaters in
 * creation order. Each updater hides its indicator when the module lacks the matching section;
 * otherwise it binds the indicator to that section's enabled state.
 */
package blob.stripitems;

import blob.prefs2.BitFlagBinding;
import blob.shared.BindingCallback;
import blob.channelstrip.ChsItemComponent;
import blob.channelstrip.ChsItemFactory;
import blob.dynamics2.PreFilterSection;
import blob.equalizer3.Band;
import blob.form.FieldSpec;
import blob.form.FormGroup;
import blob.form.FormGroupList;
import blob.channelview.Indicator;
import blob.layout.GridLayout;
import blob.mixer19.ParameterBase;
import blob.mixsession.MixerBase;
import blob.mixsession.PreampControl;
import blob.module.ProcessorModule;
import blob.equalizer7.EnableableSource;
import blob.equalizer7.EqualizerModel;
import blob.screen.ActivityNavigator;
import blob.strip5.TrackActionRouter;
import blob.f0.Dimens;
import blob.ui3.Widget;
import blob.upgrade.MigrationStep;
import blob.values.ValueHolder;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.settings.channelstrip.ChsItemConfig;

public final class ItemsItem extends ChsItemFactory<GridLayout> {
    /**
     * Bit set of the item_* constants chosen for this row. It is read in onAttach and consulted
     * when components are built.
     */
    public int mask;

    @Override
    public float getItemHeight() {
        return Dimens.itemsHeight;
    }

    @Override
    public FormGroupList createHeaderInfo() {
        FormGroupList list = new FormGroupList();
        FormGroup group = new FormGroup("Items");
        {
            FieldSpec.BooleanFieldSpec spec = FieldSpec.createToggle("+48V");
            // Each toggle is bound to one of the flag constants below, so a toggle turns a single
            // kind of indicator on or off in the row.
            spec.binding = new BitFlagBinding(item_phantom, config.extra);
            group.addField(spec);
        }
        {
            FieldSpec.BooleanFieldSpec spec = FieldSpec.createToggle("Filter");
            spec.binding = new BitFlagBinding(item_filter, config.extra);
            group.addField(spec);
        }
        {
            FieldSpec.BooleanFieldSpec spec = FieldSpec.createToggle("Gate");
            spec.binding = new BitFlagBinding(item_gate, config.extra);
            group.addField(spec);
        }
        {
            FieldSpec.BooleanFieldSpec spec = FieldSpec.createToggle("EQ");
            spec.binding = new BitFlagBinding(item_eq, config.extra);
            group.addField(spec);
        }
        {
            FieldSpec.BooleanFieldSpec spec = FieldSpec.createToggle("Comp");
            spec.binding = new BitFlagBinding(item_comp, config.extra);
            group.addField(spec);
        }

        list.add(group);

        return list;

    }

    /**
     * The flags are distinct powers of two, so they combine with | and are tested with &. For
     * example, a mask of 13 (1+4+8) shows phantom, gate and EQ but no filter bands or compressor.
     */
    static final int item_phantom = 1;
    static final int item_filter = 2;
    static final int item_gate = 4;
    static final int item_eq = 8;
    static final int item_comp = 16;

    @Override
    public int getHeaderSize() {
        return 20;
    }

    @Override
    public void onAttach() {
        // The default mask is 1|4|8|16 = 29: every indicator except the filter bands.
        mask = config.extra.getInt(item_phantom | item_gate | item_eq | item_comp, "items");
        // Initialize with defaults if unset
        if (config.extra.size() == 0) {
            // Runs only when the extra settings hold no entries at all. Any existing entry, even
            // under another key, leaves the stored value untouched.
            config.extra.putInt(mask, "items");
        }
    }

    public ItemsItem(ChsItemConfig config) {
        super(config);
    }

    public static final class PhantomPowerUpdater extends ChsItemComponent<PhantomPower> {
        public PhantomPowerUpdater(PhantomPower target, ChsItemFactory owner) {
            super(target, owner);
        }

        @Override
        public void onUpdate(ProcessorModule item, ParameterBase source, int sourceIndex, MixerBase<?> context) {
            // Port route 0 of the module supplies the phantom state. The listener is registered
            // and then fed the current value once, so the indicator starts in sync.
            ValueHolder control = context.createPortRoute(0, item);
            PhantomPower view = config;
            BindingCallback listener = view.phantomToggle;
            view.phantom = control;
            control.addListener(listener);
            listener.onValueChanged(control.get(), view);
        }


    }

    public static final class PhantomPower extends Indicator {
        public ValueHolder phantom;

        public final BindingCallback phantomToggle = new BindingCallback(8, this);

        public PhantomPower(ActivityNavigator context) {
            super(context, "+48", "red b-rad0");
        }


        @Override
        public void getRoot() {
            // Removes the phantom listener after the inherited getRoot work, so a discarded
            // indicator stops following the port route.
            super.getRoot();
            if (phantom != null) {
                phantom.removeListener(phantomToggle);
            }
        }

        /**
         * Hides the view when no preamp control is given. Otherwise it runs only the inherited
         * getRoot and binds the indicator to the preamp's phantom value.
         */
        public static void applyPhantom(PhantomPower view, PreampControl phantom) {
            if (phantom == null) {
                view.visible = false;
                return;
            }
            view.superGetRoot();
            view.bindSource(phantom.phantom);
        }

        // Runs only the inherited cleanup, keeping the phantom listener attached
        private void superGetRoot() {
            super.getRoot();
        }
    }

    public static final class BandUpdater extends ChsItemComponent<Indicator> {
        /**
         * Position of this band in the module's filter array, fixed when the indicators are built
         * from the first channel's layout.
         */
        public final int bandIndex;

        public BandUpdater(Indicator target, ItemsItem owner, int bandIndex) {
            super(target, owner);
            this.bandIndex = bandIndex;
        }

        @Override
        public void onUpdate(ProcessorModule item, ParameterBase source, int sourceIndex, MixerBase<?> context) {
            Band[] filters;
            PreFilterSection prealloc = item.settingsState;
            // A module with no pre-filter section counts as having zero bands, so every band
            // indicator on it is hidden.
            if (prealloc == null) {
                filters = new Band[0];
            } else {
                filters = prealloc.filters;
            }
            // Example: indicators were built for 4 bands but this module has 2. Then bandIndex 2
            // and 3 hide, while 0 and 1 bind to their band's enabled state.
            if (bandIndex >= filters.length) {
                config.visible = false;
                return;
            }
            Band band = filters[bandIndex];
            config.bindSource(band.getEnabled());

        }
    }

    public static final class GateUpdater extends ChsItemComponent<Indicator> {
        public GateUpdater(Indicator target, ChsItemFactory owner) {
            super(target, owner);
        }

        @Override
        public void onUpdate(ProcessorModule item, ParameterBase source, int sourceIndex, MixerBase<?> context) {
            EnableableSource gate = item.gate;
            Indicator view = config;
            if (gate == null) {
                view.visible = false;
                return;
            }
            view.bindSource(gate.getEnabled());
        }
    }

    public static final class EqUpdater extends ChsItemComponent<Indicator> {
        public EqUpdater(Indicator target, ChsItemFactory owner) {
            super(target, owner);
        }

        @Override
        public void onUpdate(ProcessorModule item, ParameterBase source, int sourceIndex, MixerBase<?> context) {
            // The EQ state is read from the module's eq1 model, and its enabled value is bound
            // directly. Gate and compressor go through getEnabled instead.
            EqualizerModel eq = item.eq1;
            Indicator view = config;
            if (eq == null) {
                view.visible = false;
                return;
            }
            view.bindSource(eq.enabled);
        }
    }

    public static final class CompUpdater extends ChsItemComponent<Indicator> {
        public CompUpdater(Indicator target, ChsItemFactory owner) {
            super(target, owner);
        }

        @Override
        public void onUpdate(ProcessorModule item, ParameterBase source, int sourceIndex, MixerBase<?> context) {
            EnableableSource dynamics = item.dynamics;
            Indicator view = config;
            if (dynamics == null) {
                view.visible = false;
                return;
            }
            view.bindSource(dynamics.getEnabled());
        }
    }


    public static final class UpdaterGroup extends ChsItemComponent<GridLayout> {
        /**
         * Holds ChsItemComponent instances in the same order as the views added to the grid.
         */
        public final ArrayList updaters;

        public UpdaterGroup(GridLayout target, ItemsItem owner, ArrayList updaters) {
            super(target, owner);
            this.updaters = updaters;
        }

        @Override
        public void onUpdate(ProcessorModule item, ParameterBase source, int sourceIndex, MixerBase<?> context) {
            ArrayList list = this.updaters;
            int count = list.size();

            // Each child updater receives the same module, source, index and mixer as the group.
            for (int i = 0; i < count; ++i) {
                ChsItemComponent updater = (ChsItemComponent) list.get(i);
                updater.update(item, source, sourceIndex, context);
            }
        }
    }

    @Override
    public ChsItemComponent<GridLayout> createComponent(ActivityNavigator navigator, MigrationStep settings, MixerBase<?> context, TrackActionRouter registry) {
        ArrayList views = new ArrayList();
        ArrayList updaters = new ArrayList();
        if ((mask & item_phantom) != 0) {
            PhantomPower phantomView = new PhantomPower(navigator);
            views.add(phantomView);
            updaters.add(new PhantomPowerUpdater(phantomView, this));
        }

        if ((mask & item_filter) != 0) {
            // Band count and short names come from channel 0's pre-filter, so every strip gets the
            // same set of band indicators. BandUpdater hides the ones a given module lacks.
            PreFilterSection preFilter = context.channels[0].settingsState;
            Band[] filters;
            if (preFilter == null) {
                filters = new Band[0];
            } else {
                filters = preFilter.filters;
            }
            for (int i = 0; i < filters.length; i++) {
                Band band = filters[i];
                Indicator filterView = new Indicator(navigator, band.getShortName(), "b-rad0");
                views.add(filterView);
                updaters.add(new BandUpdater(filterView, this, i));

            }
        }

        if ((mask & item_gate) != 0) {
            Indicator gateView = new Indicator(navigator, "G", "b-rad0");
            views.add(gateView);
            updaters.add(new GateUpdater(gateView, this));
        }

        if ((mask & item_eq) != 0) {
            Indicator eqView = new Indicator(navigator, "EQ", "b-rad0");
            views.add(eqView);
            updaters.add(new EqUpdater(eqView, this));
        }

        if ((mask & item_comp) != 0) {
            Indicator compView = new Indicator(navigator, "C", "b-rad0");
            views.add(compView);
            updaters.add(new CompUpdater(compView, this));
        }
        // Views enter the grid in the order phantom, filter bands, gate, EQ, compressor, matching
        // the updater list.
        GridLayout batch = new GridLayout(navigator);
        batch.children.addAll(views);
        return new UpdaterGroup(batch, this, updaters);
    }

}

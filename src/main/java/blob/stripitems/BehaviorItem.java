/*
 * Builds a channel-strip row that shows the signal source routed to a channel and, unless set
 * read-only, opens a source picker for it. The factory loads its "ro" and "ln" flags from the item
 * config in onAttach and passes them into each SignalSourceView it creates; the header form edits
 * those same two keys. SignalSourceUpdater wires a view to a module. It asks the mixer for a route
 * selector, registers the view's RouteListener on it and applies the current match at once. The
 * view removes that listener again in getRoot, and RouteListener.applyRoute keeps the label's
 * text, colour and visibility in step with the route.
 */
package blob.stripitems;

import blob.batchedit.SignalSourcePanel;
import blob.channelstrip.ChsItemComponent;
import blob.channelstrip.ChsItemFactory;
import blob.dynamics2.SinkSection;
import blob.binding7.Callback;
import blob.form.FieldSpec;
import blob.form.FormGroup;
import blob.form.FormGroupList;
import blob.ey.DragController;
import blob.mixer19.ParameterBase;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.routing13.GroupList;
import blob.routing13.Match;
import blob.routing13.RouteSelector;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.screen.ActivityNavigator;
import blob.listeners.IntListener;
import blob.strip5.TrackActionRouter;
import blob.textlabel.LabelView;
import blob.f0.Dimens;
import blob.ui3.Widget;
import blob.upgrade.MigrationStep;

import org.dranevik.mixingstation.core.settings.channelstrip.ChsItemConfig;

public final class BehaviorItem extends ChsItemFactory<BehaviorItem.SignalSourceView> {
    /**
     * Both flags stay false until onAttach reads them. createComponent copies their current values
     * into the view's final fields, so a view keeps the flags it was built with.
     */
    public boolean longNames;
    public boolean readOnly;

    @Override
    public ChsItemComponent<SignalSourceView> createComponent(ActivityNavigator navigator, MigrationStep settings, MixerBase<?> context, TrackActionRouter registry) {

        return new SignalSourceUpdater(new SignalSourceView(navigator, longNames, readOnly), this);
    }

    @Override
    public float getItemHeight() {
        return Dimens.rowHeight;
    }

    @Override
    public FormGroupList createHeaderInfo() {
        FormGroupList list = new FormGroupList();
        FormGroup group = new FormGroup("Behavior");
        {
            FieldSpec.BooleanFieldSpec spec = FieldSpec.createToggle("Readonly");
            // The toggle edits the "ro" key, which onAttach reads back into readOnly, so the form
            // and the runtime flag share one stored value.
            spec.bindSource(config.extra, "ro");
            group.addField(spec);
        }
        list.add(group);

        FormGroup group2 = new FormGroup("Format");
        {
            FieldSpec.BooleanFieldSpec spec = FieldSpec.createToggle("Long names");
            spec.bindSource(config.extra, "ln");
            spec.hint = "srcLabelLongNames.help";
            group2.addField(spec);
        }
        list.add(group2);

        return list;
    }

    @Override
    public void onAttach() {
        // Missing keys default to false, so a fresh item shows short names and allows editing.
        longNames = config.extra.getBoolean("ln", false);
        readOnly = config.extra.getBoolean("ro", false);
    }

    public BehaviorItem(ChsItemConfig config) {
        super(config);
    }

    public static final class SignalSourceView extends LabelView implements IntListener {
        public final boolean longNames;
        public final boolean readOnly;
        public final RouteListener routeListener = new RouteListener();
        /**
         * Receives the press, move and release events that the view forwards further down.
         */
        public final DragController gestures = new DragController(this, this, null);

        /**
         * Set by SignalSourceUpdater on each update. A null selector leaves the view hidden.
         */
        public RouteSelector route;
        public ProcessorModule sample;
        public MixerBase<?> context5;

        public SignalSourceView(ActivityNavigator context, boolean longNames, boolean readOnly) {
            super(context);
            this.longNames = longNames;
            this.readOnly = readOnly;
        }

        @Override
        public void onIntChanged(int event) {
            if (readOnly) {
                return;
            }
            GroupList<SignalSource> sources1 = route.routing.groupsAt(route.resolveIndex());
            RouteSelector record = route;
            int index = record.resolveIndex();
            SinkSection[] ports = record.ports;
            // An index past the end of ports yields no port, and then no panel is shown.
            SinkSection port = (index >= ports.length) ? null : ports[index];

            if (port != null) {
                // When the channel state is active, the list offered also contains stereo pairs;
                // otherwise the plain groups are used.
                GroupList<SignalSource> sources2 = sample.channelState.active ? sources1.withStereoPairs() : sources1;
                SignalSourcePanel panel = new SignalSourcePanel(context, sources2);
                ProcessorModule channel = sample;
                SinkSection section = port;
                String alias = section.groupName;

                // Example: if the channel's toString gives "Ch 3" and the group name is "Vox", the
                // title is "Signal Source - Ch 3: Vox". An empty group name drops the colon part.
                if (alias.isEmpty()) {
                    panel.setTitle("Signal Source - " + channel.toString());
                } else {
                    panel.setTitle("Signal Source - " + channel.toString() + ": " + alias);
                }

                // Only the first source in the section is bound to the panel, together with the
                // mixer stored by the updater.
                panel.bind(section.sources[0], context5);
                panel.show();

            }
        }

        @Override
        public void getRoot() {
            // Detaches the route listener after the inherited getRoot work, so a removed view
            // stops reacting to routing changes.
            super.getRoot();
            if (route != null) {
                route.removeListener(routeListener);
            }
        }

        @Override
        public boolean onPress(float pageX, float pageY, int pointerId) {
            // Always returns true, taking the press wherever it lands.
            gestures.setMode(pointerId);
            return true;
        }

        @Override
        public boolean onPointerMove(int pageX, int pageY) {
            return gestures.drag(pageX, pageY);

        }

        @Override
        public void onRelease(float pageX, float pageY, int pointerId) {
            gestures.endDrag();
        }

        public final class RouteListener implements Callback {
            public RouteListener() {
            }

            @Override
            public void onValueChanged(Object next, Object prev) {
                applyRoute((Match) next);
            }

            public void applyRoute(Match entry) {
                // A null match hides the label. Otherwise the colour comes from the source, and
                // the text uses the group-qualified long form or the short form, chosen by
                // longNames.
                if (entry == null) {
                    visible = false;
                } else {
                    SignalGroup group = entry.group;
                    SignalSource source = entry.source;
                    setColorState(source.resolveColor());
                    if (longNames) {
                        setText(SignalSource.describeWithGroup(group, source));
                    } else {
                        setText(SignalSource.describeWithGroupName(group, source));
                    }

                    visible = true;
                }
            }
        }
    }

    public static final class SignalSourceUpdater extends ChsItemComponent<SignalSourceView> {
        public SignalSourceUpdater(SignalSourceView target, ChsItemFactory owner) {
            super(target, owner);
        }

        @Override
        public void onUpdate(ProcessorModule item, ParameterBase source, int sourceIndex, MixerBase<?> context) {

            SignalSourceView view = config;
            BehaviorItem.SignalSourceView.RouteListener listener = view.routeListener;
            view.sample = item;
            view.context5 = context;
            // A null selector hides the view and leaves no listener registered.
            RouteSelector selector = context.createSettingsHandle(-1, item);
            view.route = selector;
            if (selector == null) {
                view.visible = false;
            } else {
                selector.addListener(listener);
                // Applying the current value right after registering makes the label correct
                // before any change event arrives.
                listener.applyRoute(view.route.get());
            }
        }

    }

}

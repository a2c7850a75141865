/*
 * Edits one channel link. onOpen either finds the ChannelGang whose index equals channelIndex in
 * the session's ChannelGanging, or, for a negative index, starts a new ChannelGangConfig with
 * default scopes. It then shows a LinkSettingsPanel bound to that config as the navigator overlay,
 * and the panel edits the config in place. onClose writes the result back by re-linking an
 * existing gang or appending the config as a new enabled gang, then disposes the panel. onOpen
 * must run before onClose, since it sets gangConfig and linkPanel.
 */
package blob.channellink2;

import blob.delay.StringEditor;
import blob.digico.GroupChannelSetter;
import blob.strip5.InputView;
import blob.f0.Dimens;
import blob.factory4.ChannelNameFactory;
import blob.category.ChannelNode;
import blob.uihints.AndroidMeterView;
import blob.gesture.ActorGroup;
import blob.gesture.SimpleActorGroup;
import blob.util2.StringUtils;
import blob.sections.Section;
import blob.layout.MultiChannelPanel;
import blob.layout4.BorderLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.lazy.CachedValue;
import blob.pref.ValueHolder;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.observable.ToggleMembership;
import blob.popup.PopupMenu;
import blob.config.Config2;
import blob.screen.ActivityNavigator;
import blob.textlabel.TextLabel;
import blob.shapes.StyledArea;
import blob.listeners.IntListener;
import blob.validate.MaxLengthValidator;
import blob.ganging.ChannelGang;
import blob.form.FieldSpec;
import blob.form.FormGroup;
import blob.form.FormGroupList;
import blob.prefs.PanelLayout;
import blob.binding7.Slot;

import java.util.ArrayList;
import java.util.List;

import org.dranevik.mixingstation.core.ganging.ChannelGangConfig;
import org.dranevik.mixingstation.core.ganging.ChannelGanging;

/**
 *  Configuration editor for channel link instances.
 */
public final class ChannelLinkEditor extends Config2 {
    /**
     * Gang being edited. It is null while a new link is open, and onClose sets it to the appended
     * gang.
     */
    public ChannelGang gangEntry;
    /**
     * Config the panel edits. For an existing gang this is the gang's own config object, not a
     * copy.
     */
    public ChannelGangConfig gangConfig;
    /**
     * Overlay panel that lives between onOpen and onClose. onClose nulls it after dispose, so a
     * second onClose does not dispose it again.
     */
    public LinkSettingsPanel linkPanel;
    /**
     * Read by onOpen and matched against ChannelGang.index, not against list position. A negative
     * value opens an empty config; since the field starts at 0, a caller wanting a new link must
     * set it below zero first.
     */
    public int channelIndex;

    public ChannelLinkEditor(AndroidMeterView androidMeterView, int index) {
        super(androidMeterView, index);
    }

    @Override
    public final void onOpen() {
        this.navigator.setSubtitle("Channel link");
        this.navigator.setTitle(null);
        int gangIndex = this.channelIndex;
        if (gangIndex >= 0) {
            ChannelGanging ganging = this.session.connection.channelGanging;
            ArrayList<ChannelGang> gangs = ganging.gangs;
            // Linear search that stops at the first gang whose index field equals gangIndex. For
            // example, with gangs indexed 0, 1, 2 and gangIndex 1, it stops on the second entry.
            int i = 0;
            int size = gangs.size();
            ChannelGang gang = null;
            while (i < size) {
                Object object = gangs.get(i);
                ++i;
                ChannelGang entry = (ChannelGang) object;
                if (entry.index != gangIndex) continue;
                gang = entry;
                break;
            }
            this.gangEntry = gang;
            this.gangConfig = gang.config;
        } else {
            this.gangConfig = new ChannelGangConfig();
            this.gangConfig.addDefaultScopes();
        }
        // Fresh root node whose children become the channel entries listed by the scope popup.
        ChannelNode root = ChannelNode.createRoot();
        ActivityNavigator navigator = this.navigator;
        MixerBase<?> mixer = this.mixer;
        this.linkPanel = new LinkSettingsPanel(mixer, navigator);
        this.linkPanel.bindConfig(this.gangConfig, root.children);
        this.navigator.setOverlay(this.linkPanel);
    }

    @Override
    public final void onClose() {
        ActorGroup actorGroup;
        ChannelGangConfig config = this.gangConfig;
        ChannelGang gang = this.gangEntry;
        if (gang != null) {
            // Emptiness is read before releaseLinks, so the rebuild below depends on whether the
            // gang had links when the editor closed; a gang that had none is left without any.
            boolean isEmpty = gang.links.isEmpty();
            gang.releaseLinks();
            gang.config = config;
            if (!isEmpty) {
                gang.rebuildLinks();
            }
        } else if (config != null) {
            ChannelGanging ganging = this.session.connection.channelGanging;
            if (ganging != null) {
                ChannelGang copy;
                // A newly created link is always saved enabled.
                config.enabled = true;
                ArrayList<ChannelGang> gangs = ganging.gangs;
                // The new gang's index is the list size before adding, so with three gangs it gets
                // index 3, matching its position.
                gangs.add(copy = new ChannelGang(gangs.size(), ganging.host, config));
                // If pendingState holds false, TRUE is passed to activeState and the gang's links
                // are built now. Otherwise only the applied flag is set here.
                if (!(Boolean) ganging.pendingState.value) {
                    ValueHolder old = ganging.activeState;
                    old.transfer(Boolean.TRUE, ganging, old);
                    copy.config.enabled = true;
                    copy.rebuildLinks();
                } else {
                    ganging.applied = true;
                }
                this.gangEntry = copy;
            }
        }
        // Dispose runs whether or not anything was saved, and clearing linkPanel makes it happen
        // only once.
        if ((actorGroup = this.linkPanel) != null) {
            actorGroup.dispose();
            this.linkPanel = null;
        }
    }

    /**
     *  Control panel for assignment of channels and parameter scope to the configuration.
     */
    public static final class LinkSettingsPanel
            extends SimpleActorGroup
            implements IntListener {
        public final StringEditor nameField;
        public final Section configField;
        public final InputView scopeField;
        public final TextLabel targetField;
        public final StyledArea channelSelectField;
        /**
         * Shares the mixer's channel array; its length sets how many channel toggles bindConfig
         * builds.
         */
        public final ProcessorModule[] channelStrips;
        public final MultiChannelPanel channelMatrix;
        /**
         * Set by bindConfig and later passed, with channels, to the scope popup; null until then.
         */
        public ChannelGangConfig config;
        public ChannelNode[] channels;

        public LinkSettingsPanel(MixerBase<?> mixer, ActivityNavigator navigator) {
            super(navigator);
            this.nameField = new StringEditor(this.context, "Name");
            this.configField = new Section(this.context, "Config", 1);
            this.scopeField = new InputView(this.context, "Scope", 0);
            this.targetField = new TextLabel(this.context, "Target channels", 1, 2);
            this.channelSelectField = new StyledArea(this.context);
            this.channelStrips = mixer.channels;
            this.channelMatrix = new MultiChannelPanel(mixer, navigator);
            this.configField.addChild(this.scopeField);
            // Shifts the name editor two cells to the right inside the config section.
            this.nameField.position.x = 2.0f * Dimens.cellSize;
            this.configField.addChild(this.nameField);
            this.addChild(this.configField);
            this.addChild(this.channelSelectField);
            this.addChild(this.scopeField);
            this.addChild(this.channelMatrix);
            this.addChild(this.targetField);
            // Routes the scope input's int results to onIntChanged.
            this.scopeField.parentListener = this;
        }

        @Override
        public final void updateLayout() {
            // Builds a new layout on every call. The config section fills the left column; the
            // center holds the target label at its left, with the channel matrix and selection
            // area split beside it.
            BorderLayout root = new BorderLayout(Dimens.spacing);
            ArrayList<Object> inputLinks = new ArrayList<Object>();
            inputLinks.add(this.scopeField);
            ExpandLayout column = new ExpandLayout(Dimens.spacing, 0);
            column.add(this.configField);
            column.asLayout();
            root.leftChild = column;
            BorderLayout col2 = new BorderLayout(Dimens.spacing);
            col2.leftChild = this.targetField;
            PaddingLayout matrixBorder = new PaddingLayout(this.channelMatrix);
            matrixBorder.asLayout();
            col2.centerChild = new SplitLayout(matrixBorder, this.channelSelectField);
            root.centerChild = col2;
            root.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
        }

        @Override
        public final void onIntChanged(int promptResult) {
            // Only result 0 is acted on; other values are ignored.
            if (promptResult == 0) {
                new ParameterScopePanel(this.context, this.channels, this.config).removeFromParent();
            }
        }

        /**
         * Stores the config and channels for later use by the scope popup. It gives a null or
         * empty name the default "Link", caps names at 40 characters, and binds the name editor to
         * a CachedValue built over the config.
         */
        public final void bindConfig(ChannelGangConfig config, ChannelNode[] channels) {
            Slot[] selectionModels;
            this.config = config;
            this.channels = channels;
            this.nameField.addValidator(new MaxLengthValidator(40));
            if (StringUtils.isNullOrEmpty(config.name)) {
                config.name = "Link";
            }
            this.nameField.bindSource(new CachedValue<String>(new ChannelNameFactory(1, config), new GroupChannelSetter(2, config)));
            // Builds one slot per mixer channel, where slot i ties toggle i to whether i is in
            // config.channelIndices. With 16 channels the slots cover 0 to 15; with zero channels
            // the array is empty and the loop exits at once.
            selectionModels = new Slot[this.channelStrips.length];
            int i = 0;
            do {
                if (i >= this.channelStrips.length) break;
                selectionModels[i] = new ToggleMembership<Integer>(i, config.channelIndices);
                ++i;
            } while (true);
            this.channelMatrix.setGateStates(selectionModels);
        }

    }

    /**
     *  Popup used to show control to assign the parameter scope for the channel link configuration.
     */
    public static final class ParameterScopePanel extends PopupMenu {

        /**
         * Tree of toggles bound to the config's scopeIds list; layoutItems gives it the whole
         * popup area.
         */
        public final ChannelTreeView scopePanel;

        public ParameterScopePanel(ActivityNavigator navigator, ChannelNode[] channels,
                                   ChannelGangConfig config) {
            super(navigator);
            this.setTitle("Parameter scope");
            this.scopePanel = new ChannelTreeView(navigator, channels, config.scopeIds);
            this.addChild(this.scopePanel);
        }

        @Override
        public final void layoutItems(float x, float y, float width, float height) {
            this.scopePanel.setBounds(x, y, width, height);
        }
    }

    /**
     *  Panel listing the channels and their children as toggles for the scope ids of the configuration.
     */
    public static final class ChannelTreeView extends SimpleActorGroup {

        public final PanelLayout tree;

        public ChannelTreeView(ActivityNavigator navigator, ChannelNode[] channels,
                                    List<Integer> scopeIds) {
            super(navigator);
            FormGroupList groups = new FormGroupList();
            FormGroup channelGroup = new FormGroup("Channel");
            groups.add(channelGroup);
            // Each node adds a toggle for its own id, followed by toggles for its direct children
            // only. A node with id 5 and children 6 and 7 yields three toggles in that order.
            for (ChannelNode node : channels) {
                ToggleMembership<Integer> membership = new ToggleMembership<Integer>(Integer.valueOf(node.id), scopeIds);
                FieldSpec.BooleanFieldSpec field = FieldSpec.createToggle(node.name);
                field.binding = membership;
                field.key = node.key;
                channelGroup.addField(field);
                for (ChannelNode child : node.children) {
                    membership = new ToggleMembership<Integer>(Integer.valueOf(child.id), scopeIds);
                    field = FieldSpec.createToggle(child.name);
                    field.binding = membership;
                    field.key = child.key;
                    channelGroup.addField(field);
                }
            }
            this.tree = new PanelLayout(navigator, groups);
            this.addChild(this.tree);
        }

        @Override
        public final void updateLayout() {
            // The tree takes the full bounds of this view.
            this.tree.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
        }
    }


}

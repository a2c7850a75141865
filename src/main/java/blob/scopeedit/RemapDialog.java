/*
 * Popup that lets the user pick, for each entry of a scene's scope state, which mixer channel it
 * should load into, and writes the result into a ScopeContext. One ValueHolder per entry is kept
 * in selectors and one RemapPanel in rows, both in entry order, so index i in selectors, rows and
 * scopeState.entries refers to the same entry. refreshSelections fills the selectors from the
 * current context, the All and None menu items reset them, and Apply turns them back into
 * ResolvedScope entries before closing.
 */
package blob.scopeedit;

import blob.rows.ActionGroupPage;
import blob.binding7.Slot;
import blob.tabs.FixedBox;
import blob.mixer20.BaseChannel;
import blob.mixer20.Bus;
import blob.mixer20.ChannelList;
import blob.f0.Dimens;
import blob.format.SerialHelper;
import blob.gesture.SimpleActorGroup;
import blob.d5.Holder;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.listeners.IntListener;
import blob.menu3.MenuEntry;
import blob.mixsession.MixerBase;
import blob.overlay.Overlay;
import blob.popup.PopupMenu;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;
import blob.scroll.VerticalScrollPane;
import blob.layout.SourceList;
import blob.text.Strings;
import blob.textlabel.TextLabel;
import blob.pref.ValueHolder;
import blob.strip5.ColorBarButton;
import blob.ui3.Widget;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.data.console.layer.dto.ChannelRef;
import org.dranevik.mixingstation.core.data.show.presets.scene.ScopeContext;
import org.dranevik.mixingstation.core.data.show.presets.scene.ScopeState;

public final class RemapDialog extends PopupMenu implements IntListener {
    public final ScopeContext sceneState;
    public final ScopeState scopeState;
    public final ArrayList selectors;
    /**
     * Parallel to scopeState.entries; updateLayout reads the entry at the same index to find each
     * row's channel type.
     */
    public final ArrayList rows;
    public final VerticalScrollPane remapList;
    public final ActionGroupPage.ActionGroup applyButton;
    public final MixerBase<?> console;

    public RemapDialog(ActivityNavigator context, MixerBase<?> mixer, ScopeState scopeState, ScopeContext sceneState) {
        super(context);
        this.remapList = new VerticalScrollPane(this.context) {
            @Override
            public final void updateLayout() {
                float offX = this.boundsX;
                float offY = this.boundsY;
                float availW = this.boundsWidth;
                RemapDialog remapDialog = RemapDialog.this;
                ScopeState state = remapDialog.scopeState;
                ColumnLayout seq = new ColumnLayout(Dimens.gap, 0);
                seq.alignment = 1;
                ArrayList batches = remapDialog.rows;
                if (!batches.isEmpty()) {
                    // Starting from the first entry's type means no spacer comes before the first
                    // row.
                    int lastType = state.entries.get(0).ref.topLevelChannelType;
                    ExpandLayout row = new ExpandLayout(Dimens.gap * 4.0f, 2);
                    for (int i = 0; i < batches.size(); i++) {
                        ScopeState.ScopeEntry scopeEntry = state.entries.get(i);
                        int typeId = scopeEntry.ref.topLevelChannelType;
                        // a spacer separates rows of different channel types
                        if (typeId != lastType) {
                            seq.add(new FixedBox(remapDialog.context, Dimens.gap * 2.0f));
                            lastType = scopeEntry.ref.topLevelChannelType;
                        }
                        // Example: entry types A, A, B, B give row [0, 1], a spacer, then row [2,
                        // 3]; an odd count leaves the last row with one entry.
                        row.add((Overlay) batches.get(i));
                        // two entries per row
                        if (i % 2 == 1 || i + 1 == batches.size()) {
                            row.finish();
                            seq.add(row);
                            row = new ExpandLayout(Dimens.gap * 4.0f, 2);
                        }
                    }
                }
                seq.finish();
                // The column gets the pane's origin and width and a fixed height of 100000 instead
                // of the pane height.
                seq.setBounds(offX, offY, availW, 100000.0f);
                super.updateLayout();
            }
        };
        this.rows = new ArrayList();
        MenuEntry[] items = {new MenuEntry("Apply", 0, 0, "folder")};
        this.applyButton = new ActionGroupPage.ActionGroup(this.context, items);
        this.selectors = new ArrayList();
        this.sceneState = sceneState;
        this.console = mixer;
        this.scopeState = scopeState;
        setTitle("Remap channels");
        // The first option, code -1, stands for no target; every mixer channel follows with its
        // channelState.index as code, which is the value the selectors hold.
        ProcessorModule.BasicModule none = ProcessorModule.createWithName("None");
        ArrayList strips = new ArrayList();
        strips.add(Holder.withCode(-1, none));
        for (ProcessorModule strip : mixer.channels) {
            strips.add(Holder.withCode(strip.channelState.index, strip));
        }
        Holder[] options = (Holder[]) strips.toArray(new Holder[0]);
        for (int i = 0; i < scopeState.entries.size(); i++) {
            // Each selector starts at 0, but refreshSelections below overwrites every one with a
            // mapped channel index or -1.
            ValueHolder selected = new ValueHolder(Integer.valueOf(0));
            this.selectors.add(selected);
        }
        refreshSelections();
        for (int i2 = 0; i2 < scopeState.entries.size(); i2++) {
            ScopeState.ScopeEntry e = scopeState.entries.get(i2);
            Slot selected2 = (Slot) this.selectors.get(i2);
            RemapPanel row1 = new RemapPanel(context);
            TextLabel arrow = new TextLabel(row1.context, "->");
            row1.arrow = arrow;
            // The label shows the channel type name and the one-based offset formatted by pad2,
            // with the entry name on a second line.
            String line0 = Bus.typeName(e.ref.topLevelChannelType) + " " + SerialHelper.pad2(e.ref.offset + 1);
            String line1 = "Target for " + e.name;
            SourceList selector = new SourceList(context, line1);
            row1.selector = selector;
            selector.bindData(selected2, options, mixer);
            ColorBarButton labelView = new ColorBarButton(context, Strings.builderOf(line0, "\n").append(e.name).toString());
            row1.valueLabel = labelView;
            float unit = Dimens.unit;
            arrow.position.x = 0.4f * unit;
            selector.setAlpha(unit * 1.5f);
            float width = Dimens.unit * 1.5f;
            labelView.position.x = width;
            row1.addChild(arrow);
            row1.addChild(labelView);
            row1.addChild(selector);
            this.rows.add(row1);
            this.remapList.addChild(row1);
        }
        // The Apply group reports to this dialog; onIntChanged handles its single entry at index
        // 0.
        this.applyButton.upstreamListener = this;
        addChild(this.remapList);
        addChild(this.applyButton);
    }

    @Override
    public final void onIntChanged(int index) {
        // Rebuilds the context from scratch: prior mappings are cleared and one ResolvedScope is
        // added per entry whose selection is 0 or above, keeping the entry's own ref and scope.
        // Example: selections 3, -1, 7 give two mappings, for the first and third entries.
        if (index == 0) {
            ScopeContext target = this.sceneState;
            target.entries.clear();
            ChannelList<BaseChannel> channels = this.console.model.groups;
            for (int i = 0; i < this.scopeState.entries.size(); i++) {
                ScopeState.ScopeEntry entry = this.scopeState.entries.get(i);
                int selection = (Integer) ((Slot) this.selectors.get(i)).get();
                // negative selection means "None"
                if (selection >= 0) {
                    // The selected code is a channel index, turned back into a ChannelRef against
                    // the console's channel groups.
                    ChannelRef ref = ChannelRef.findByIndex(selection, channels);
                    target.entries.add(new ScopeContext.ResolvedScope(entry.ref, ref, entry.scope));
                }
            }
            dismiss();
        }
    }

    @Override
    public final void onAction(int index, Widget child) {
        // Menu index 0 is "All" and 1 is "None", as added in addItems. All resolves the scope
        // state against the console into the shared context, replacing its mappings, then reloads
        // the selectors from it.
        if (index == 0) {
            this.scopeState.resolveInto(this.console, this.sceneState);
            refreshSelections();
        } else if (index == 1) {
            // None sets every selector to -1, so a following Apply leaves the context empty.
            for (Object obj : this.selectors) {
                ((Slot) obj).set(-1, this);
            }
        }
    }

    /**
     * For each entry, the first mapping whose ref equals the entry's ref and that resolves to a
     * module sets the selector to that module's channelState.index. A mapping that throws
     * OutOfRangeException or NotFoundException is passed over and the search goes on; when the
     * list runs out the selector is set to -1.
     */
    public final void refreshSelections() {
        ChannelList<BaseChannel> cl = this.console.model.groups;
        for (int n = 0; n < this.scopeState.entries.size(); n++) {
            Object channel = this.scopeState.entries.get(n).ref;
            ArrayList mapped = this.sceneState.entries;
            int m = mapped.size();
            int k = 0;
            while (true) {
                if (k < m) {
                    Object o = mapped.get(k);
                    // k advances before the test, so after a failed resolve the loop continues
                    // with the next mapping.
                    k++;
                    ScopeContext.ResolvedScope e = (ScopeContext.ResolvedScope) o;
                    if (e.ref.equals(channel)) {
                        try {
                            ProcessorModule module = e.resolvedRef.resolve(cl, this.console);
                            ((Slot) this.selectors.get(n)).set(module.channelState.index, this);
                            break;
                        } catch (ChannelRef.OutOfRangeException | ChannelRef.NotFoundException e2) {
                            // unresolvable mappings are skipped
                        }
                    }
                } else {
                    ((Slot) this.selectors.get(n)).set(-1, this);
                    break;
                }
            }
        }
    }

    @Override
    public final void addItems(MenuEntry menu) {
        menu.addItem("All", 0, 0, null);
        menu.addItem("None", 1, 0, null);
    }

    @Override
    public final float computeWidth(float parentWidth, float parentHeight) {
        // Example: a 1000 by 800 parent gives a popup 800 wide and, from computeHeight, 720 tall.
        return parentWidth * 0.8f;
    }

    @Override
    public final float computeHeight(float parentWidth, float parentHeight) {
        return parentHeight * 0.9f;
    }

    @Override
    public final void layoutItems(float offX, float offY, float availW, float availH) {
        // The remap list takes the center and the Apply group the bottom, with the group's y set
        // to one unit before layout.
        BorderLayout seq = new BorderLayout(Dimens.gap * 2.0f);
        seq.centerChild = this.remapList;
        float height = Dimens.unit;
        this.applyButton.position.y = height;
        seq.bottomChild = this.applyButton;
        seq.setBounds(offX, offY, availW, availH);
    }

    public static final class RemapPanel extends SimpleActorGroup {
        public TextLabel arrow;
        public SourceList selector;
        public ColorBarButton valueLabel;

        @Override
        public final Overlay createDrawable() {
            // Lays out label, arrow and selector in that order; the dialog constructor assigns all
            // three before adding the row.
            ExpandLayout sequential = new ExpandLayout(Dimens.gap, 2);
            sequential.add(this.valueLabel);
            sequential.add(this.arrow);
            sequential.add(this.selector);
            sequential.finish();
            return sequential;
        }

        public RemapPanel(ActivityNavigator context) {
            super(context);
        }
    }
}

/*
 * Drives a screen for picking and editing snippet slots held in the show controller's
 * outputBindings list. onOpen registers the shared selection holder with both the scene and its
 * SnippetView, fills the table with one row per slot and shows the view; onClose removes the
 * scene's listener and disposes the view. A change of selection refreshes snippet here and rebinds
 * every toggle in the view to the chosen slot's four bit masks. Tapping a row opens a popup whose
 * listener, SnippetActions or PasteMenuListener, leads to the name, load, delete, rename or paste
 * flows. readState and writeState keep the selection under the key snpID.
 */
package blob.callbacks;

import blob.f0.Dimens;

import java.util.ArrayList;
import java.util.List;

public final class SnippetScene extends blob.config.Config2 implements blob.table.TableListener, blob.binding7.Callback {
    /**
     * Slot at the current selection index; onOpen and onValueChanged reassign it.
     */
    public blob.show.ChannelRouteItem snippet;
    /**
     * Set only in onOpen, and only when mixer.sends is a ShowController; handleEvent,
     * onValueChanged and showNameDialog read it, so they need onOpen to have got this far.
     */
    public blob.show.ShowController bank;
    /**
     * Cast from mixer.vuSettings without a type check; onOpen throws ClassCastException if it is
     * another type.
     */
    public blob.x32copy.X32CopyModule editorState;

    /**
     * Index into outputBindings.items, starting at 0. The scene and the view share it, and it is
     * saved as snpID.
     */
    public final blob.pref.ValueHolder<Integer> selection;
    public SnippetView view;

    public SnippetScene(blob.uihints.AndroidMeterView stage) {
        super(stage, 113);
        selection = new blob.pref.ValueHolder<>(0);
    }

    /**
     * The ids passed here (0 for All, 1 for None) are the ones handleEvent checks.
     */
    @Override public final void onBind(blob.menu3.MenuEntry header) {
        header.addButton("All",0,0,null);
        header.addButton("None",1,0,null);
    }

    @Override public final void onOpen() {
        navigator.setTitle("Snippets");
        final blob.mixsession.MixerBase<?> mixer = this.mixer;

        // Without a ShowController the screen leaves at once, and no listener, view or table
        // source is set up.
        if (!(mixer.sends instanceof blob.show.ShowController)) {
            navigator.goBack();
            return;
        }

        bank = (blob.show.ShowController) mixer.sends;
        editorState = (blob.x32copy.X32CopyModule) mixer.vuSettings;

        final blob.pref.ValueHolder sel = selection;

        // Listeners are added on each open; onClose removes this one, and SnippetView.dispose
        // removes the view's.
        sel.addListener(this);

        snippet = bank.outputBindings.items.get((Integer) sel.value);

        // onClose sets view to null, so each open that follows a close builds a new view.
        if (view == null) {
            view = new SnippetView(navigator, mixer, this);
        }
        final SnippetView v = view;

        final blob.show.ShowController b = bank;
        final blob.table.SelectableTable table = v.header;

        // The view keeps the holder so its dispose can remove its own listener.
        v.selection = sel;
        sel.addListener(v);

        final blob.listing.ItemList items = new blob.listing.ItemList<>();
        v.snippets = b.outputBindings.items;

        // Each row stores a Holder of slot index (code) and snippet. Selection callbacks read the
        // slot from that, not from the row position. The second cell is the snippet's live name
        // property.
        for (int e= 0; e< v.snippets.size(); e++) {
            final blob.show.ChannelRouteItem c = v.snippets.get(e);

            blob.listing.Item<Object> item = new blob.listing.Item<>();

            // The Holder's code is the slot index; for slot 3, onItemSelected sets selection to 3
            // however the table orders the rows.
            item.value = blob.d5.Holder.withCode(e, c);
            item.keys = new blob.binding7.Slot[] {
                blob.pref.ValueHolder.of(String.valueOf(e)),
                c.name
            };

            items.add(item);
        }

        table.setSource(items);
        table.bindSelection(sel, new blob.fxpanel.ObjectFactory(1));
        // Called directly so the toggles bind to the current slot at open, without waiting for a
        // change event.
        v.onValueChanged((Integer) sel.get(), null);

        navigator.setOverlay(view);
    }

    @Override public final void readState(blob.devson.DevsonObject conf) {
        final blob.pref.ValueHolder sel = selection;
        // Passes the current value with the key snpID and sets whatever comes back, notifying with
        // this scene as the source.
        sel.set(conf.getInt((Integer) sel.value, "snpID"), this);
    }

    @Override public final void writeState(blob.devson.DevsonObject conf) {
        conf.putInt(selection.value, "snpID");
    }

    @Override public final void onClose() {
        // Removes the scene listener before disposing the view, which then removes its own
        // listener.
        selection.removeListener(this);
        final SnippetView v = view;
        if (v != null) {
            v.dispose();
            view = null;
        }
    }

    /**
     * Only refreshes snippet; the view rebinds its toggles through its own listener on the same
     * holder.
     */
    @Override public final void onValueChanged(Object value, Object anObject) {
        final Integer selection = (Integer) value;
        snippet = bank.outputBindings.items.get(selection);
    }

    @Override public final void onItemSelected(int order, Object item) {
        final blob.listing.Item itemC = (blob.listing.Item) item;
        // Reads the slot from the row's Holder code, not from order.
        final Integer i = ((blob.d5.Holder<?>) itemC.value).code;
        selection.set(i, this);
    }

    /**
     * Syncs the selection to the row, then picks a menu. Used slots get Save, Load, Delete and
     * Rename. An empty slot gets New and Paste when the copy module has a source (not -1) and
     * copyType is 4. Any other empty slot goes straight to the name dialog.
     */
    @Override public final void onItemChanged(int order, Object item) {
        final blob.listing.Item itemC = (blob.listing.Item) item;
        final blob.pref.ValueHolder<Integer> sel = selection;
        int current = sel.value;
        int selected = ((blob.d5.Holder)itemC.value).code;
        // Skips the transfer when the tapped row is already the selected one.
        if(current!=selected)
            sel.transfer(selected,this,sel);
        final blob.show.ChannelRouteItem snippet = (blob.show.ChannelRouteItem) ((blob.d5.Holder)itemC.value).getValue();
        // Slot index handed to the popup listener, so later choices act on this row even if the
        // selection changes.
        final int slot = ((blob.d5.Holder)itemC.value).code;

        // The order of these labels must match the case numbers in SnippetActions.onIntChanged.
        if (snippet.hasValue()) {
            new blob.popup.ChoicePopup(
                navigator,
                "Snippet " + snippet.name.get(), new String[]{
                "Save",
                "Load",
                "Delete",
                "Rename"
            }, new SnippetActions(slot)).show();
        } else if (editorState.currentRack != -1 && editorState.copyType==4) {
            // Choice 0 is New and 1 is Paste, as PasteMenuListener.onIntChanged expects.
            new blob.popup.ChoicePopup(navigator,String.valueOf(slot),new String[]{"New","Paste"},new PasteMenuListener(slot)).show();
        } else {
            showNameDialog(slot,0);
        }
    }

    @Override public final boolean handleEvent(int id, blob.ui3.Widget view) {
        // Acts on the slot at the current selection, not on a tapped row.
        final blob.show.ChannelRouteItem snp = bank.outputBindings.items.get(selection.value);

        if (id==0) {
            // All: 0x7ffffff sets bits 0 to 26 of eventType, -1 sets all 32 bits of channels and
            // auxBuses, and 0xffff sets bits 0 to 15 of mainGroups.
            snp.eventType .set(0x7ffffff,snp);
            snp.channels .set(-1,snp);
            snp.auxBuses.set(-1,snp);
            snp.mainGroups.set(0xffff,snp);
            return true;
        } else if (id==1) {
            // None clears all four masks.
            snp.eventType .set(0,snp);
            snp.channels .set(0,snp);
            snp.auxBuses.set(0,snp);
            snp.mainGroups.set(0,snp);
            return true;
        }

        // Any other id is left for the caller to handle.
        return false;
    }

    @Override public final void onCellClick(int p1, int p2, Object p3) {
        final blob.listing.Item itemC = (blob.listing.Item) p3;
    }

    /**
     * Opens a name dialog for slot slt whose input is limited to 16 characters, prefilled with the
     * slot's current name and not cancelable. Action 0 titles it New Snippet, action 1 gives an
     * Overwrite title built from the slot number and name, and any other action leaves the title
     * null.
     */
    public final void showNameDialog(int slt, int action) {
        final blob.show.ChannelRouteItem slot = bank.outputBindings.items.get(slt);
        final blob.dialog.DialogFactory env = navigator.app.launcher.touchController;

        final ArrayList content = new ArrayList<>();
        content.add(new blob.validate.MaxLengthValidator(16));
        content.add(new blob.validate.BooleanField(false));

        final String init = slot.name.get();
        final SaveSnippetCallback callback = new SaveSnippetCallback(slt,0,this);

        final String title = (action==0) ? "New Snippet" : (action==1) ? blob.effects16.EffectModelAdapter.builder(slt, "Overwrite ", " - ").append(slot.name.get()).toString() : null;

        final blob.dialogs.InputDialogBuilder span = env.create(title, init,null, "Ok");
        span.setValidators(content);
        span.callback = callback;
        span.onCancel = null;
        span.cancelable = false;
        span.show();
    }

    /**
     * Holds one toggle per bit of a snippet's four masks, laid out in a scrolling grid, and
     * rebinds them each time the selection changes.
     */
    public static final class SnippetView extends blob.gesture.SimpleActorGroup implements blob.binding7.Callback<Integer> {
        /**
         * 13 buttons for eventType bits 0 to 12; fxItems take bits 13 to 20 and paletteItems bits
         * 21 to 26, as onValueChanged computes from the list sizes.
         */
        public final ArrayList<blob.strip5.SoloButton> primaryItems = new ArrayList<>();

        public final ArrayList<blob.strip5.SoloButton> fxItems = new ArrayList<>();
        /**
         * One strip per input channel, for the channels mask; levelItems serve auxBuses and
         * routeItems serve mainGroups.
         */
        public final ArrayList<blob.strip5.SourceStrip> nameItems = new ArrayList<>();
        public final ArrayList<blob.strip5.SourceStrip> levelItems = new ArrayList<>();
        public final ArrayList<blob.strip5.SourceStrip> routeItems = new ArrayList<>();
        public final ArrayList<blob.strip5.SoloButton> paletteItems = new ArrayList<>();
        public final blob.textlabel.TextLabel console = new blob.textlabel.TextLabel(context, "Console");
        public final blob.shapes.StyledArea toggleA = new blob.shapes.StyledArea(context);
        public final blob.shapes.StyledArea toggleB = new blob.shapes.StyledArea(context);
        public final blob.shapes.StyledArea toggleC = new blob.shapes.StyledArea(context);
        public final blob.shapes.StyledArea toggleD = new blob.shapes.StyledArea(context);
        public final blob.table.SelectableTable<blob.listing.Item<blob.d5.Holder<blob.show.ChannelRouteItem>>> header = new blob.table.SelectableTable<>(context);
        public final blob.scroll.VerticalScrollPane scroller = new blob.scroll.VerticalScrollPane(context);

        /**
         * Set by SnippetScene.onOpen; dispose removes the listener only when it is set.
         */
        public blob.pref.ValueHolder selection;
        /**
         * The scene's outputBindings.items, which onValueChanged indexes by the selection value.
         */
        public blob.observable.ObservableList<blob.show.ChannelRouteItem> snippets;

        public SnippetView(blob.screen.ActivityNavigator context, blob.mixsession.MixerBase mixer, SnippetScene ref) {
            super(context);

            // The button grid lies in the scroller, so it can be taller than the panel.
            addChild(scroller);

            scroller.addChild(toggleA);
            scroller.addChild(toggleB);
            scroller.addChild(toggleC);
            scroller.addChild(toggleD);

            // Row selection and change callbacks from the table go to the scene.
            header.listener = ref;

            blob.table.ColumnSpec numberColumn = new blob.table.ColumnSpec(0.2f,"Nr",true);
            blob.table.ColumnSpec nameColumn = new blob.table.ColumnSpec(0.8f,"Name",true);

            // Column widths are fractions 0.2 and 0.8, which add up to the full table width.
            header.setColumns(new blob.table.ColumnSpec[]{numberColumn, nameColumn});
            addChild(header);
            scroller.addChild(console);
            
            // These fixed counts, 13 parts, 8 FX and 6 palette, must add up to the 27 eventType
            // bits that the All button sets.
            for (int part=0;part<13;part++) {
                // CHANNEL_PAGE_NAMES needs at least 13 entries, and MAIN_PAGE_NAMES below at least
                // 6, or the loops throw ArrayIndexOutOfBoundsException.
                final String pageName = blob.show.ChannelRouteItem.CHANNEL_PAGE_NAMES[part];

                final blob.strip5.SoloButton v = new blob.strip5.SoloButton(context,pageName);
                primaryItems.add(v);
                scroller.addChild(v);
            }

            for (int fx=0;fx<8;fx++) {
                final blob.strip5.SoloButton v = new blob.strip5.SoloButton(context,"FX "+(fx+1));
                fxItems.add(v);
                scroller.addChild(v);
            }

            // The call order fixes bit positions. auxBuses bits run through aux, then
            // FX return, then mix buses, and mainGroups bits through matrix, main, then DCA.
            // Reordering these calls remaps saved masks.
            addUnitItems(mixer.model.inputBus,     nameItems,  mixer);
            addUnitItems(mixer.model.auxBus,       levelItems, mixer);
            addUnitItems(mixer.model.fxReturnBus, levelItems, mixer);
            addUnitItems(mixer.model.mixBus,       levelItems, mixer);
            addUnitItems(mixer.model.matrixBus,    routeItems, mixer);
            addUnitItems(mixer.model.mainBus,      routeItems, mixer);
            addUnitItems(mixer.model.dcaBus,       routeItems, mixer);

            for (int e=0;e<6;e++) {
                final blob.strip5.SoloButton v = new blob.strip5.SoloButton(context, blob.show.ChannelRouteItem.MAIN_PAGE_NAMES[e]);
                paletteItems.add(v);
                scroller.addChild(v);
            }

            for (blob.strip5.SoloButton c : routeItems) scroller.addChild(c);
        }

        /**
         * Adds one strip per channel of bus base, in getChannelsOf order, with its color index and
         * name bound to the channel's settings. That order is the bit order used by
         * onValueChanged.
         */
        public final void addUnitItems(blob.mixer20.BaseChannel base, ArrayList<blob.strip5.SourceStrip> range, blob.mixsession.MixerBase mixer) {
            for (blob.module.ProcessorModule unit : (List<blob.module.ProcessorModule>) mixer.getChannelsOf(base)) {
                final blob.strip5.SourceStrip v = new blob.strip5.SourceStrip(context, "");
                v.bindIndex(unit.settings.color); v.setLabelText(new blob.pref.DefaultingValue.ValueListener<>(unit.settings.nameModel));
                range.add(v);
                scroller.addChild(v);
            }
        }

        /**
         * Builds a new layout tree on each call: the table at the top, then a scrolling center of
         * columns for the primary buttons with toggleA, the FX buttons, palette and console with
         * toggleC and toggleD, and the channel strip rows with toggleB.
         */
        @Override public final void updateLayout() {
            final float PAD = Dimens.spacing;

            final blob.layout4.BorderLayout canvas = new blob.layout4.BorderLayout(PAD);
            // Places the header 2.6 button heights down.
            header.position.y = Dimens.buttonHeight * 2.6f;
            canvas.topChild = header;

            final blob.layout4.ColumnLayout width = new blob.layout4.ColumnLayout(10 * Dimens.spacing, 0);

            final blob.layout4.ExpandLayout left  = new blob.layout4.ExpandLayout(Dimens.spacing, 0);
            final ArrayList<blob.strip5.SoloButton> primaryList = primaryItems;
            final ArrayList<blob.strip5.SoloButton> fxList = fxItems;

            for (blob.strip5.SoloButton v : primaryList) left.add(v);
            left.finish();
            blob.layout4.PaddingLayout padded = new blob.layout4.PaddingLayout(left);
            padded.finish();
            width.add(new blob.layout4.SplitLayout(padded, toggleA));

            final blob.layout4.ExpandLayout arrange = new blob.layout4.ExpandLayout(Dimens.spacing, 4);

            final blob.layout4.ExpandLayout right = new blob.layout4.ExpandLayout(Dimens.spacing, 0);
            for (blob.strip5.SoloButton v : fxList) right.add(v);
            right.finish();
            blob.layout4.PaddingLayout paddedRight = new blob.layout4.PaddingLayout(right);
            paddedRight.finish();
            blob.layout4.SplitLayout j = new blob.layout4.SplitLayout(paddedRight, toggleC);

            arrange.add(j);

            final blob.layout4.ExpandLayout arrange2 = new blob.layout4.ExpandLayout(Dimens.spacing, 0);
            for (blob.strip5.SoloButton v : paletteItems) arrange2.add(v);
            ArrayList<blob.overlay.Overlay> seq2 = blob.fxpanel.ObjectFactory.finishLayout(arrange2);
            blob.layout4.ColumnLayout paletteColumn = blob.netheader.MultiFactory.addAndCreateEntry(seq2, arrange2, 0, 0f);
            paletteColumn.alignment = 2;
            paletteColumn.fill = 0;

            if (console != null) {
                blob.layout4.PaddingLayout fader = blob.surface.PaflFactory.createFader(console, 0f);
                fader.bottom = 0f;
                fader.finish();
                paletteColumn.add(fader);
            }

            {
                // Needs at least one palette button, or get(0) throws.
                blob.overlay.Overlay firstPalette = seq2.get(0);
                blob.layout4.PaddingLayout paddedPalette = new blob.layout4.PaddingLayout(firstPalette);
                paddedPalette.setPadding(PAD);
                paddedPalette.finish();
                paletteColumn.add(new blob.layout4.SplitLayout(paddedPalette, toggleD));
            }

            paletteColumn.finish();
            final float t2 = paletteColumn.measured.y;

            arrange.add(paletteColumn);
            arrange.finish();

            width.add(arrange);

            final blob.layout4.ColumnLayout oscWidth = new blob.layout4.ColumnLayout(PAD, 0);

            final ArrayList<blob.strip5.SourceStrip> SEQ0 = nameItems;

            {
                final blob.layout4.ExpandLayout set = new blob.layout4.ExpandLayout(Dimens.spacing, 0);
                // Rows of 16. nameItems and levelItems must hold at least 32 strips and routeItems
                // at least 16, or get throws IndexOutOfBoundsException.
                for (int i = 0; i < 16; i++) {
                    blob.overlay.Overlay q = SEQ0.get(i);
                    set.add(q);
                }
                set.finish();
                oscWidth.add(set);
            }

            {
                final blob.layout4.ExpandLayout set = new blob.layout4.ExpandLayout(Dimens.spacing, 0);

                for (int i = 16; i < 32; i++) {
                    blob.overlay.Overlay q = SEQ0.get(i);
                    set.add(q);
                }

                set.finish();
                oscWidth.add(set);
            }

            final ArrayList<blob.strip5.SourceStrip> SEQ1 = levelItems;

            {
                final blob.layout4.ExpandLayout set = new blob.layout4.ExpandLayout(Dimens.spacing, 0);
                for (int i = 0; i < 16; i++) {
                    blob.overlay.Overlay q = SEQ1.get(i);
                    set.add(q);
                }

                set.finish();
                oscWidth.add(set);
            }

            {
                final blob.layout4.ExpandLayout set = new blob.layout4.ExpandLayout(Dimens.spacing, 0);

                for (int i = 16; i < 32; i++) {
                    blob.overlay.Overlay q = SEQ1.get(i);
                    set.add(q);
                }

                set.finish();
                oscWidth.add(set);
            }

            final ArrayList<blob.strip5.SourceStrip> SEQ2 = routeItems;

            {
                final blob.layout4.ExpandLayout set = new blob.layout4.ExpandLayout(Dimens.spacing, 0);

                for (int i = 0; i < 16; i++) {
                    blob.overlay.Overlay q = SEQ2.get(i);
                    set.add(q);
                }

                set.finish();
                oscWidth.add(set);
            }

            oscWidth.finish();
            padded = new blob.layout4.PaddingLayout(oscWidth);
            padded.finish();
            width.add(new blob.layout4.SplitLayout(padded, toggleB));

            width.finish();

            // The column tree is wrapped with the scroller and sized to this group's bounds.
            canvas.centerChild = new blob.layout.ScrollLayout(width, scroller);
            canvas.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
        }

        /**
         * Calls dispose on every item widget, then binds each one again to a FlagBinding on the
         * newly selected slot's masks.
         */
        @Override public final void onValueChanged(Integer value, Object anObject) {
            disposeItems(primaryItems);
            disposeItems(fxItems);
            disposeItems(paletteItems);

            disposeItems(nameItems);
            disposeItems(levelItems);
            disposeItems(routeItems);

            final blob.show.ChannelRouteItem snp = snippets.get(value);

            final blob.binding7.Slot<Integer> sub0 = snp.eventType;
            final blob.binding7.Slot<Integer> sub1 = snp.channels;
            final blob.binding7.Slot<Integer> sub2 = snp.auxBuses;
            final blob.binding7.Slot<Integer> feat = snp.mainGroups;

            for (int e=0;e<primaryItems.size();e++) {
                final blob.strip5.SoloButton item = primaryItems.get(e);
                item.bindState(new blob.binding.FlagBinding(1<<e ,sub0));
            }

            final int OFF = primaryItems.size();

            for (int e=0;e<fxItems.size();e++) {
                final blob.strip5.SoloButton item = fxItems.get(e);
                // Shift has lower precedence than +, so this is 1<<(e+OFF); FX button 2 gets 1<<15
                // of eventType.
                item.bindState(new blob.binding.FlagBinding(1<<e+OFF ,sub0));
            }

            final int OFF2 = OFF + fxItems.size();

            for (int e=0;e<paletteItems.size();e++) {
                final blob.strip5.SoloButton item = paletteItems.get(e);
                item.bindState(new blob.binding.FlagBinding(1<<e+OFF2 ,sub0));
            }

            for (int e=0;e<nameItems.size();e++) {
                final blob.strip5.SourceStrip item = nameItems.get(e);
                // Bit e per strip. Java uses only the low five bits of an int shift count, so a
                // 33rd strip would reuse bit 0; bit 31 is the sign bit, which the -1 set by All
                // covers.
                item.bindStateAndShow(new blob.binding.FlagBinding(1<<e, sub1),true);
            }

            for (int e=0;e<levelItems.size();e++) {
                final blob.strip5.SourceStrip item = levelItems.get(e);
                // levelItems run through aux, FX return, then mix buses, so bit e counts across
                // all three in that order.
                item.bindStateAndShow(new blob.binding.FlagBinding(1<<e, sub2),true);
            }

            for (int e=0;e<routeItems.size();e++) {
                final blob.strip5.SourceStrip item = routeItems.get(e);
                item.bindStateAndShow(new blob.binding.FlagBinding(1<<e, feat),true);
            }
        }

        public static void disposeItems(ArrayList<? extends blob.ui3.Widget> items) {
            for (blob.ui3.Widget item : items) {
                item.dispose();
            }
        }

        @Override public final void dispose() {
            // Parent dispose runs first, then the view stops listening to the selection.
            super.dispose();
            if (selection!=null) {
                selection.removeListener(this);
            }
        }
    }

    /**
     * Inner class, so showNameDialog and the executor job act on the scene that created it.
     */
    public final class PasteMenuListener implements blob.listeners.IntListener {
        public final int slot;

        public PasteMenuListener(int slt) {
            slot = slt;
        }

        // Lets SnippetJob reach the enclosing scene.
        public SnippetScene scene() {
            return SnippetScene.this;
        }

        /**
         * Choice 0 (New) opens the name dialog, and any other choice queues the copy job.
         */
        @Override public final void onIntChanged(int order) {
            if (order==0) {
                showNameDialog(slot,0);
            } else {
                SnippetJob job = new SnippetJob(0,this);
                // Runs on the environment executor. SnippetJob kind 0 then calls
                // editorState.startCopyRequest(slot).
                blob.common2.CommonUtil.environment.getExecutor().submit(job);
            }
        }
    }

    public final class SnippetActions implements blob.listeners.IntListener {
        public final int slot;

        public SnippetActions(int slt) {
            slot = slt;
        }

        @Override public final void onIntChanged(int opt) {
            // Copied because each case declares a local named slot that hides the field.
            final int SLOT = slot;

            switch (opt) {
                case 0: {
                    showNameDialog(SLOT, 1);
                    break;
                }
                case 1: {
                    final blob.show.ChannelRouteItem slot = bank.outputBindings.items.get(SLOT);

                    final blob.popup.MessageDialog dialog = new blob.popup.MessageDialog(navigator, blob.handlers.ParamFactory.concat(blob.effects16.EffectModelAdapter.builder(SLOT, "Load ", " - "), slot.name.get(), "?"));
                    dialog.setTitle("Load Scene");
                    // Yes runs a SnapshotCallback for this slot; No has no action.
                    dialog.setOkButton("Yes", new SnapshotCallback(SnippetScene.this, SLOT));
                    dialog.setCancelButton("No", null);
                    dialog.show();
                    break;
                }
                case 2: {
                    final blob.show.ChannelRouteItem slot = bank.outputBindings.items.get(SLOT);

                    final blob.popup.MessageDialog dialog = new blob.popup.MessageDialog(navigator, blob.handlers.ParamFactory.concat(blob.effects16.EffectModelAdapter.builder(SLOT, "Delete ", " - "), slot.name.get(), "?"));
                    dialog.setTitle("Delete Scene");
                    // Yes runs an IndexedCallback for this slot; No has no action.
                    dialog.setOkButton("Yes", new IndexedCallback(SLOT,0,SnippetScene.this));
                    dialog.setCancelButton("No",null);
                    dialog.show();
                    break;
                }
                case 3: {
                    final blob.show.ChannelRouteItem slot = bank.outputBindings.items.get(SLOT);

                    final blob.dialog.DialogFactory env = navigator.app.launcher.touchController;
                    final ArrayList content = new ArrayList<>();

                    // Same 16-character limit and fields as showNameDialog, but titled Rename and
                    // answered by a CallbackDispatcher.
                    content.add(new blob.validate.MaxLengthValidator(16));
                    content.add(new blob.validate.BooleanField(false));

                    final String init = slot.name.get();

                    final CallbackDispatcher callback = new CallbackDispatcher(0,SnippetScene.this);

                    final blob.dialogs.InputDialogBuilder span = env.create("Rename", init, null, "Ok");
                    span.setValidators(content);
                    span.callback = callback;
                    span.onCancel = null;
                    span.cancelable = false;
                    span.show();

                    break;
                }
            }
        }
    }
}

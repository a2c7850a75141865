/*
 * Builds an editor widget that shows a channel's action layers as side-by-side columns, each a
 * tree of action items followed by Paste and Add buttons, with numbered row bands aligned across
 * the columns. buildLayers creates one ActionStrip per ActionDescriptor, the shared row widgets
 * and the overlay boxes, and updateLayout lays the columns out twice so each row takes the tallest
 * height found in any column. Taps and context menus on an ActionItem flow through its ActionStrip
 * to onItemValue on the timeline, which opens an ActionPage or pastes the clipboard action and
 * schedules a refresh. TimelinePanel wraps a timeline in a popup, and ActionTarget carries the
 * channel, layer and action of one item.
 */
package blob.customization;

import blob.actions.ActionDescriptor;
import blob.batchedit.DependencyRepository;
import blob.strip5.SoloButton;
import blob.strip5.SourceStrip;
import blob.callbacks.ActionMenuListener;
import blob.catalog.ChannelInfo;
import blob.channelactions.ActionPage;
import blob.notify.MixService;
import blob.devson.DevsonObject;
import blob.tabs.DiagramBox;
import blob.f0.Dimens;
import blob.geom.Rect2;
import blob.geom.Vec2;
import blob.gesture.SimpleActorGroup;
import blob.host.LauncherDelegate;
import blob.yx.ImageActor;
import blob.channelview.Indicator;
import blob.widget.InteractivePanel;
import blob.items.ActionSource;
import blob.layout4.AlignLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.layouts.ActionDispatcher;
import blob.listeners.IntListener;
import blob.listeners.IntValueListener;
import blob.listeners.ItemValueListener;
import blob.menu3.DropdownWidget;
import blob.menu3.MenuEntry;
import blob.mixer14.TreeDiagram;
import blob.mixer6.MixerColor;
import blob.mixer28.AbstractMixerScreen;
import blob.grouping.BooleanMajority;
import blob.grouping.ObservableValue;
import blob.overlay.Overlay;
import blob.param3.AbstractParameter;
import blob.popup.PopupMenu;
import blob.routegrid.RoutingAction;
import blob.screen.ActivityNavigator;
import blob.scroll.BidirectionalScrollPane;
import blob.handlers.DataFactory;
import blob.shapes.StyledArea;
import blob.surround.TaskRunner;
import blob.textlabel.TextLabel;
import blob.textures.TextureManager;
import blob.timing2.BlockingTask;
import blob.toggle.ThemedToggle;
import blob.e4.Pair2;
import blob.e4.TreeNode;
import blob.ui3.Widget;

import java.util.ArrayList;
import java.util.List;

public final class ActionTimeline extends SimpleActorGroup implements ItemValueListener<ActionTimeline.ActionTarget> {
    public final StyledArea header;
    public final BidirectionalScrollPane scroll;
    public final InteractivePanel<ImageActor> resizeHandle;

    /**
     * Title label with the channel name; it becomes the first column in layoutColumns and is
     * paired with every strip in the overlay boxes.
     */
    public final TextLabel layout;
    /**
     * The launcher's clipboard; the value under the key "action" is what Paste copies and what
     * decides whether a Paste button is built.
     */
    public final DependencyRepository repository;
    /**
     * One strip per descriptor, in the order getActions returns them; computeBounds treats the
     * first and last entries as the left and right edges of a row.
     */
    public final ArrayList<ActionStrip> layers = new ArrayList<>();
    /**
     * One row per index up to the largest action count of any layer; left empty in compact mode.
     */
    public final ArrayList<ActionLayerRow> rows = new ArrayList<>();
    public final ArrayList<DiagramBox> overlays = new ArrayList<>();
    /**
     * Listener supplied by TimelinePanel when the timeline is shown in a popup.
     */
    public IntListener owner;
    public final ChannelInfo source;
    /**
     * When true, no row bands are built and updateLayout uses zero padding.
     */
    public final boolean compact;

    /**
     * The scroll pane must exist before buildLayers runs, because buildLayers adds every strip,
     * row and overlay to it.
     */
    public ActionTimeline(ActivityNavigator navigator, ChannelInfo channel, boolean haveInput) {
        super(navigator);
        this.resizeHandle = new InteractivePanel<>(context,new ImageActor(context,"resize"),0);
        this.scroll =new BidirectionalScrollPane(context);
        this.header = new StyledArea(context);
        compact = haveInput;
        LauncherDelegate launcher = navigator.app;
        AbstractMixerScreen screen = (AbstractMixerScreen) launcher.context;
        DependencyRepository registry = launcher.config.clipboard;
        this.repository = registry;
        this.source = channel;
        this.layout = new TextLabel(navigator,channel.getName());
        this.scroll.padding = new Vec2(150f,150f);
        layout.setFontSize(TextureManager.smallFontSize);
        // The handle opens this channel in a TimelinePanel through ActionFactory.
        resizeHandle.listener = new ActionFactory(this, navigator, channel, haveInput);
        this.buildLayers();
        addChild(header);
        addChild(scroll);
        addChild(resizeHandle);
    }
    /**
     * Children are added to the scroll pane in a fixed order: strip draggers, the title label, the
     * row bands, then each strip followed by its overlay box. The row count is the largest action
     * count over all descriptors; for layers holding 2 and 4 actions, 4 rows are built.
     */
    public final void buildLayers() {
        layers.clear();
        rows.clear();
        ChannelInfo source1 = source;
        List<ActionDescriptor> descs = source1.getActions();
        int size = 0;
        for (ActionDescriptor info : descs) {
            ActionStrip strip = new ActionStrip(context, source1,info,repository);
			// Takes the maximum so the row count covers the longest layer.
			size = Math.max(info.actions.size(), size);
            layers.add(strip);
            scroll.addChild(strip.dragger);
        }
        scroll.addChild(layout);
        if (compact) size = 0;
        for (int index = 0; index < size; index++) {
            ActionLayerRow row = new ActionLayerRow(context,index,descs);
            rows.add(row);
            scroll.addChild(row);
        }
        for (ActionStrip actionStrip : layers) {
            scroll.addChild(actionStrip);
            DiagramBox box = new DiagramBox(context,new Pair2<>(this.layout,actionStrip));
            overlays.add(box);
            scroll.addChild(box);
        }
        // Both back references must be set before any item is used: strips forward commands to
        // owner, and item menus are anchored on ownerMenu.
        for (ActionStrip layer : layers) layer.owner = this;
        for (ActionStrip strip : layers) strip.ownerMenu = this;
    }

    /**
     * Runs two layout passes: offsets are cleared, columns are laid out and measured, each row's
     * tallest height is written back as a level offset, and the columns are laid out and measured
     * again before the row bands and frame are placed.
     */
    @Override
    public final void updateLayout() {

        // first pass: reset the row heights so the columns can be measured
        for (int i = 0; i < rows.size(); i++) {
            // The strip loop sits inside the row loop, so every strip is reset once per row, even
            // when its column has fewer levels than there are rows.
            for (ActionStrip strip : layers) {
                TreeDiagram diagram = strip.column;
                if (i < diagram.levelOffsets.size()) {
                    diagram.levelOffsets.set(i, 0f);
                    diagram.reset();
                }
                strip.reset();

            }
        }

        final float margin = Dimens.margin;
        float xPad = margin;
        // In compact mode both paddings are zero, so row bands match the measured row bounds
        // exactly.
        float lPad = Dimens.padding*1.2f;
        if (compact) {
            xPad = 0;
            lPad = 0;
        }

        // The columns start right of the timeline's left edge by both paddings, which the row
        // bands later extend back over.
        float scrollX = boundsX + xPad + lPad;
        layoutColumns(scrollX);

        // Holds one union rectangle per row, in row order.
        ArrayList<Rect2> regions = computeBounds();

        // second pass: align every row to the tallest entry across all columns
        for (int i1 = 0; i1 < rows.size(); i1++) {
            for (ActionStrip actionStrip : layers) {
                Rect2 rect2 = regions.get(i1);
                float h = rect2.height;
                TreeDiagram column = actionStrip.column;
                // Columns with fewer levels than the row index keep their offsets and only get
                // reset.
                if (i1 < column.levelOffsets.size()) {
                    column.levelOffsets.set(i1, h);
                    column.reset();
                }
                actionStrip.reset();

            }
        }

        // The second layout is needed because the new level offsets move items, so the first
        // measurements are stale.
        layoutColumns(scrollX);
        regions = computeBounds();

        for (int i = 0; i < rows.size(); i++) {
            final ActionLayerRow row = rows.get(i);
            Rect2 bounds = regions.get(i);
            // With row bounds x=100, y=50, width 200, height 80 and paddings xPad=10, lPad=12, the
            // band gets x=78, y=40, width 242, height 100.
            row.setBounds(bounds.x-xPad-lPad, bounds.y-xPad, 3f*xPad+(bounds.width+lPad), 2f*xPad+bounds.height);
        }

        // Each overlay starts at the timeline origin with an unbounded size.
        for (DiagramBox box : overlays) box.setBounds(boundsX,boundsY,Integer.MAX_VALUE,Integer.MAX_VALUE);

        header.setBounds(boundsX,boundsY,boundsWidth,boundsHeight);
        float ix = header.paint.borderWidth;
        // The scroll pane is inset by the header's border width on every side; a 300-wide timeline
        // with a 2-wide border gives a 296-wide scroll pane.
        scroll.setBounds(boundsX+ix,boundsY+ix,boundsWidth-2f*ix,boundsHeight-2f*ix);
        float resize = Dimens.density * 20f;
        // Places a square handle of 20 density units in the top-right corner, inset by the margin.
        resizeHandle.setBounds(boundsX+boundsWidth-resize-margin,boundsY+margin,resize,resize);
    }

    /**
     * Returns one rectangle per row whose x and width span from the first strip's left edge to the
     * last strip's right edge, and whose height is the tallest entry at that row in any strip.
     * layers is never empty here, because rows exist only when some descriptor has actions.
     */
    public final ArrayList<Rect2> computeBounds() {
        ArrayList<Rect2> results = new ArrayList<>();
        for (int r = 0; r < rows.size(); r++) {
            Widget first = layers.get(0), last = layers.get(layers.size()-1);
            Rect2 union = new Rect2(first.boundsX, 0, last.boundsX - first.boundsX + last.boundsWidth, 0);
            for (ActionStrip layer : layers) {
                Rect2 region;
                // A layer with fewer actions than the row index adds an empty rectangle, so it
                // leaves the height unchanged.
                if (r >= layer.layerInfo.actions.size())
                    region = new Rect2(0, 0, 0, 0);
                else {
                    TreeNode<Widget> node = layer.column.root;
                    if (r >= node.children.size())
                        region = new Rect2();
                    else {
                        TreeNode<Widget> child = node.children.get(r);
                        region = child.value.getBounds();
                        // For a group, the region is stretched to cover its nested items; with the
                        // group at y=100 and its last child at y=160 with height 40, the height
                        // becomes 100.
                        if (!child.children.isEmpty()) {
                            Rect2 firstBounds = child.findDepth(0).first.value.getBounds();
                            Rect2 lastBounds = child.lastChild().value.getBounds();
                            region.width = firstBounds.x - region.x + firstBounds.width;
                            region.height = lastBounds.y - region.y + lastBounds.height;
                        }
                    }
                }

                // The y is taken from the last layer with a positive y, overwriting earlier
                // layers.
                if (region.y > 0)
                    union.y = region.y;
                union.height = Math.max(union.height, region.height);
            }
            results.add(union);
        }
        return results;
    }

    @Override
    public final void onItemValue(int command, ActionTarget target) {

        if (command == -1) {

            String source = target.source.getUuid(),
                    layer = target.layer.key;
            context.navigate(new ActionPage(context.app, source+"/"+layer+"/"));

        } else if (command == 0) {

            String source = target.source.getUuid(),
                    layer = target.layer.key,
                    action = target.action.getUuid();
            context.navigate(new ActionPage(context.app, source+"/"+layer+"/"+action));

        } else if (command == -2) {

            MixService dataModel = context.app.config;
            ActionSource collection = dataModel.createActionSource(dataModel);
            // The clipboard value must be an AbstractParameter; it is saved so that a new
            // parameter can be built from the saved data.
            DevsonObject data = ((AbstractParameter) repository.lookupValue("action")).save();
            AbstractParameter param = collection.getAction(data);
            // If the collection cannot produce a parameter, nothing is added and no refresh is
            // scheduled.
            if (param != null) {
                param.load(data,true);
                // Gives the pasted copy its own uuid so it does not share one with the copied
                // action.
                param.resetUuid();
                target.layer.actions.add(param);
                scheduleRefresh();
            }
        }
    }

    /**
     * Builds throwaway layouts on each call: a column holding the title label, then an expanding
     * row holding every strip, aligned from leftX using the timeline's full width and height.
     */
    public final void layoutColumns(float leftX) {
        ColumnLayout columns = new ColumnLayout(Dimens.margin*25f,0);
        columns.alignment = 2;
        columns.fill = 1;

        ColumnLayout titleColumn = new ColumnLayout(Dimens.margin,0);
        titleColumn.alignment = 1;
        titleColumn.addChild(this.layout);
        titleColumn.asLayout();
        columns.addChild(titleColumn);

        ExpandLayout strips = new ExpandLayout(Dimens.margin,0);
        strips.fill = 1;
        for (ActionStrip layer : layers) strips.addChild(layer);
        strips.asLayout();
        columns.addChild(strips);
        columns.asLayout();

        AlignLayout align = new AlignLayout(columns);
        align.expandMode = 1;

        align.setBounds(leftX,boundsY,boundsWidth,boundsHeight);
    }

    /**
     * Runs a TaskRunner bound to this timeline through a BlockingTask on the main thread.
     */
    public final void scheduleRefresh() {
        new BlockingTask(new TaskRunner(6,this)).runOnMainThread();
    }

    /**
     * One column of the timeline: a tree diagram of the layer's items and buttons, plus a drag
     * area, and it forwards item commands to its timeline.
     */
    public static final class ActionStrip extends SimpleActorGroup implements ItemValueListener {
        public final ActionDescriptor layerInfo;
        public final TreeDiagram column;
        /**
         * Added to the scroll pane by buildLayers and used as the second half of the strip's split
         * drawable.
         */
        public final StyledArea dragger;
        public ActionTimeline owner;
        /**
         * Both back references are set by buildLayers to the same timeline: owner receives
         * commands, and ownerMenu anchors item popup menus.
         */
        public ActionTimeline ownerMenu;
        public final DependencyRepository menu;

        public ActionStrip(ActivityNavigator navigator, ChannelInfo channel, ActionDescriptor info, DependencyRepository registry) {
            super(navigator);
            this.dragger = new StyledArea(context);
            this.menu = registry;
            this.layerInfo = info;
            TreeNode<Widget> node = buildItems(channel, info, 0);
            this.column = new TreeDiagram(navigator,node);
            addChild(column);
        }
        @Override
        public final void onItemValue(int command, Object ptr) {
            ActionTarget target = (ActionTarget)ptr;
            owner.onItemValue(command, target);
        }
        @Override
        public final Overlay createDrawable() {
            PaddingLayout mainLayout = new PaddingLayout(column);
            mainLayout.asLayout();
            return new SplitLayout(mainLayout, dragger);
        }

        /**
         * Recursive: only level 0 gets a title label. An action with sub-layers becomes a group
         * node whose children are the flattened children of the recursive calls at level+1,
         * including any nested buttons. The action itself is passed as the source for nested
         * items.
         */
        public final TreeNode<Widget> buildItems(ChannelInfo source, ActionDescriptor layer, int level) {
            TreeNode<Widget> node = new TreeNode<>();

            if (level == 0) {
                TextLabel title = new TextLabel(context,layer.label, 1,2);
                title.setFontSize(TextureManager.smallFontSize);
                title.position.x = Dimens.density*160f;
                node.value = title;
            }
            for (AbstractParameter action : layer.actions) {
                List<ActionDescriptor> subLayers = action.getActions();
                if (!subLayers.isEmpty()) {
                    TreeNode<Widget> group = new TreeNode<>();
                    for (ActionDescriptor subLayer : subLayers) {
                        for (TreeNode<Widget> subNode : buildItems(action, subLayer, level + 1).children) {
                            group.children.add(subNode);
                        }
                    }
                    ActionItem item = new ActionItem(context,source,layer,action);
                    item.inLayer = this;
                    item.outLayer = this;
                    item.position.x = Dimens.padding*2f;
                    group.value = item;
                    node.children.add(group);
                } else {
                    ActionItem item = new ActionItem(context,source,layer,action);
                    item.inLayer = this;
                    item.outLayer = this;
                    item.position.x = Dimens.padding*2f;
                    node.addChild(item);
                }
            }
            // offer "Paste" / "Add Action" while the layer still has room
            if (layer.actions.size()+1 <= layer.version) {
                // Paste is offered only when the clipboard holds an action.
                if (menu.lookupValue("action") != null) {
                    SoloButton button = new ThemedToggle(context,"new", "Paste");
                    // Paste and Add both take this strip, the source and the layer, but they are
                    // dispatched through different input handlers.
                    button.inputListener = new ActionDispatcher(this,source,layer,2);
                    node.addChild(button);
                }
                SoloButton button = new ThemedToggle(context,"new","Add Action");
                button.inputListener = new RoutingAction(this,source,layer,2);
                node.addChild(button);
            }
            return node;
        }
    }

    /**
     * One action entry: a header strip plus an "On" indicator bound to the action's enabled value.
     * A tap sends command 0 through inLayer, and the other input opens a context menu anchored on
     * outLayer's timeline.
     */
    public static final class ActionItem extends SimpleActorGroup implements IntListener, IntValueListener {
        public final ChannelInfo source;
        public final SourceStrip header;
        public final ActionDescriptor layerInfo;
        public final AbstractParameter action;
        public final Indicator label;
        /**
         * Both are set by buildItems to the strip that built the item, and they must be set before
         * any input arrives.
         */
        public ActionStrip inLayer;
        public ActionStrip outLayer;

        public ActionItem(ActivityNavigator navigator, ChannelInfo channel, ActionDescriptor layer, AbstractParameter param) {
            super(navigator);
            this.label = new Indicator(navigator,"On");
            this.header = new SourceStrip(navigator,"");
            this.header.inputListener = this;
            this.layerInfo = layer;
            this.action = param;
            this.source = channel;
            this.header.setTargetListener(this);
            label.bindSource(param.enabled);
            addChild(header);
            addChild(label);
            position.y = Dimens.inset;
            // A pending parameter is labelled right away; otherwise ActionCallback fills in the
            // header after scheduleActivate reports.
            if (param.pending) {
                MixerColor color = param.getWaveform().get();
                if (color!=null)
                    header.setColorStyle(color.colorKey);
                header.setText(param.getDisplayLabel());
            }
            else param.scheduleActivate().addListener(new ActionCallback(this, param));
        }
        @Override
        public final Overlay createDrawable() {
            // The indicator is placed 15 density units in from both axes, then stacked in a
            // filling column beside the header.
            float labelSize = Dimens.density*15f;
            label.setPosition(labelSize, labelSize);
            ColumnLayout labelLayout = new ColumnLayout(0,0);
            labelLayout.fill = 1;
            labelLayout.addChild(label);
            labelLayout.asLayout();
            return new SplitLayout(header, labelLayout);
        }
        @Override
        public final void onIntChanged(int index) {
            ActionStrip strip = inLayer;
            ActionDescriptor info = layerInfo;
            AbstractParameter param = action;
            ChannelInfo channel = source;
            ActionTarget target = new ActionTarget(channel,info,param);
            strip.onItemValue(0, target);
        }
        @Override
        public final void onIntValue(int delta) {
            ActionStrip strip = this.outLayer;
            ActionDescriptor info = this.layerInfo;
            AbstractParameter param = this.action;
            ChannelInfo channel = this.source;
            ActionTarget target = new ActionTarget(channel,info,param);
            Widget menu = strip.ownerMenu;
            AbstractParameter settings = target.action;
            String label = settings.getLabel();
            MenuEntry menuConfig = new MenuEntry(label);
            ActionMenuListener menuItemSelectionListener = new ActionMenuListener(7,menu,target);
            menuConfig.addItem("Edit",1,0,"gear");
            menuConfig.addItem("Copy",3,0,"copy");
            menuConfig.addItem("Delete",2,0,"trash");
            menuConfig.addItem("Move Up",4,0,null);
            menuConfig.addItem("Move Down",5,0,null);
            DropdownWidget popup = new DropdownWidget(menu.context,menuConfig,menuItemSelectionListener);
            popup.show();
        }

    }

    /**
     * Background band for one row index across all columns, with a button whose state combines the
     * enabled values of each layer's action at that index.
     */
    public static final class ActionLayerRow extends SimpleActorGroup {
        public final SoloButton header;
        public final StyledArea background;
        public ActionLayerRow(ActivityNavigator navigator, int index, List<ActionDescriptor> infoList) {
            super(navigator);
            this.background = new StyledArea(context);
            this.header = new SoloButton(navigator,DataFactory.concatWithNumber(index,"Action Layer "));
            // intBitsToFloat(0) is 0.0f, so the band has square corners.
            background.paint.setCornerRadius(Float.intBitsToFloat(0));
            // the row button reflects the combined enabled state of this layer's actions
            ObservableValue state = new BooleanMajority();
            for (ActionDescriptor layer : infoList) {
                // Layers too short for this index are skipped; at row index 2, with layers of 1
                // and 3 actions, only the second layer contributes.
                if (index>=layer.actions.size()) continue;
                state.addObserver(layer.actions.get(index).enabled);
            }
            header.bindStateAndShow(state,true);
            addChild(background);
            addChild(header);
        }
        @Override
        public final void updateLayout() {
            Widget area = background;
            area.setBounds(boundsX,boundsY,boundsWidth,boundsHeight);
            ExpandLayout rowLayout = new ExpandLayout(0,0);
            rowLayout.addChild(header);
            rowLayout.asLayout();
            PaddingLayout padded = new PaddingLayout(rowLayout);
            padded.asLayout();
            ArrayList<Widget> list = new ArrayList<>();
            area.setBounds(boundsX,boundsY,boundsWidth,boundsHeight);
            Rect2 bounds = area.getBounds();
            padded.setBounds(bounds.x,bounds.y,bounds.width,bounds.height);
        }
    }

    /**
     * Popup titled with the channel name, containing a timeline whose resize handle is hidden, so
     * no further panel can be opened from inside it.
     */
    public static final class TimelinePanel extends PopupMenu {
        public final ActionTimeline timeline;
        public TimelinePanel(ActivityNavigator navigator, ChannelInfo channel, boolean haveInput, IntListener listener) {
            super(navigator);
            setTitle(channel.getName());
            timeline = new ActionTimeline(navigator,channel,haveInput);
            timeline.owner = listener;
            timeline.resizeHandle.setVisible(false);
            addChild(timeline);
        }
        @Override
        public final float computeHeight(float styleWidth, float styleHeight) {
            // Uses the style height minus 50 density units.
            return styleHeight-Dimens.density*50f;
        }
        @Override
        public final float computeWidth(float styleWidth, float styleHeight) {
            float density = Dimens.density;
            // Widens by 210 density units per layer plus 270; at density 2 with 3 layers the width
            // is 1260 + 540 = 1800.
            return density*210f*timeline.layers.size()+270f*density;
        }
        @Override
        public final void layoutItems(float left, float top, float width, float height) {
            timeline.setBounds(left,top,width,height);
        }
    }

    /**
     * Immutable triple that identifies one action inside a layer of a channel and is passed with
     * every item command.
     */
    public static final class ActionTarget {
        public final ChannelInfo source;
        public final ActionDescriptor layer;
        public final AbstractParameter action;
        public ActionTarget(ChannelInfo channel, ActionDescriptor layer, AbstractParameter param) {
            this.source = channel;
            this.layer = layer;
            this.action = param;
        }
    }
    public static final int DEFAULT_VALUE = 0;
}

/*
 * Edits a custom layout on a snapping grid. Each child is a ResizableStripItem that wraps an
 * Element whose position and size are stored as fractions of the viewport, and the panel keeps
 * those fractions in step with the items' pixel bounds. A press goes first to the active item's
 * handle, then to the items from last child to first, and otherwise starts a rubber-band
 * selection; on release, several selected items are grouped through GroupTask. Structural edits
 * snapshot the layout source into the undo history first, and commitHistory undoes one step and
 * reloads the layout through setLayout. Loading, grouping and refresh tasks run through
 * BlockingTask.runAndWait, so their results are in place when the calls return.
 */
package blob.layout2;

import com.badlogic.gdx.Input.Keys;
import blob.action.WorkerTask;
import blob.annotations.Annotations;
import blob.dca.DcaStore;
import blob.devson.DevsonException;
import blob.grid.GridNodeEditor;
import blob.grid.GridSnap;
import blob.grid.NodeMarker;
import blob.grid.UndoHistory;
import blob.xa0.EventPoster;
import blob.geom.Rect2;
import blob.geom.Vec2;
import blob.format.SerialHelper;
import blob.mixer9.Element;
import blob.mixer9.ItemList;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.b8.IndexComparator;
import blob.notify.MixService;
import blob.shapes.StyledArea;
import blob.table.TableListener;
import blob.timing2.BlockingTask;
import blob.e4.Pair2;
import blob.ui3.Widget;
import blob.f0.Dimens;
import blob.widgets2.GroupWidget;
import org.dranevik.mixingstation.gdx.app.customization.layout.CustomLayout;
import org.dranevik.mixingstation.gdx.app.customization.layout.CustomLayoutManager;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Stack;

public final class LayoutPanel extends GridNodeEditor implements NodeMarker, TableListener {
        public CustomLayoutManager layoutStyle;
        public CustomLayout layoutSettings;
        /**
         * Set by a restoring GroupTask to the new group's item. selectItem tells the overlay
         * whether an item is this one, and clearSelection refreshes it and then clears it.
         */
        public ResizableStripItem pendingItem;
        /**
         * Child indices that the grouped items had before GroupTask replaced them.
         */
        public ArrayList pendingItems;
        /**
         * The item whose handle gets the first chance at a press in group mode 0, and the one the
         * arrow keys move.
         */
        public ResizableStripItem activeItem;
        /**
         * True while a rubber-band selection is being dragged. It routes handleDrag and makes
         * render draw the selection rectangle.
         */
        public boolean dragging8;
        /**
         * When false, a press on empty space clears the selection and is not consumed.
         */
        public boolean selectionBoxEnabled;
        /**
         * When set, press and key events go straight to the superclass without any editing
         * handling.
         */
        public boolean passthrough;
        public CustomizationScreen overlay;
        public List<Element> snapshotItems;
        /**
         * Filled during a rubber-band drag and by selectItems, then emptied on release or after
         * grouping.
         */
        public final HashSet<ResizableStripItem> selectedItems=new HashSet<>();
        public ResizableStripItem lastSelected=null;
        /**
         * Copied into each pasted item's dragMode. Only 0 lets the active item's handle take a
         * press before the other items.
         */
        @Annotations.Marker
        public int groupMode=0;
        public final StyledArea selectionRect=new StyledArea(this.context, "selection");
        public final Vec2 dragStart=new Vec2(0.0f, 0.0f);
        public final UndoHistory history=new UndoHistory();
        /**
         * Holds the horizontal and vertical guide results that render draws. pushHistory clears
         * them.
         */
        public final ConstraintSolver handles=new ConstraintSolver(this.viewport, this.children);
        /**
         * Packed colour taken from the stylesheet's label rule, used to draw the guide lines.
         */
        public final float labelColor=Dimens.toColorValue(Widget.scratchVector.stylesheet.mergedRule("label").block.getColor("color"));
        public final TickRuler viewport2;
        public final DcaStore layoutState;

        public LayoutPanel(ActivityNavigator context, GridSnap grid) {
                super(context, grid);
                this.viewport2=new TickRuler(context, grid);
                this.layoutState=new DcaStore(context);
        }

        /**
         * Zero-width bounds are drawn as a vertical line Dimens.defaultSize wide at full height.
         * Any other bounds become a horizontal line at full width and defaultSize tall.
         */
        private static void drawHandle(BatchRenderer renderer, Rect2 bounds) {
                if (bounds.width == 0.0f) {
                        renderer.drawRegion(Widget.renderer, bounds.x, bounds.y, Dimens.defaultSize, bounds.height);
                        return;
                }
                renderer.drawRegion(Widget.renderer, bounds.x, bounds.y, bounds.width, Dimens.defaultSize);
        }

        @Override public final void updateLayout() {
                // The ruler takes the panel's full bounds, and the nodes are laid out inside the
                // bounds the ruler then reports.
                this.viewport2.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
                Widget vp=viewport2;
                layoutNodes(vp.boundsX, vp.boundsY, vp.boundsWidth, vp.boundsHeight);

                // When dirty, each item's pixel bounds are turned back into viewport fractions.
                // With a viewport at x 100 and width 800, an item at x 300 and width 200 gets
                // position.x 0.25 and size.x 0.25. onRelayout and reset use the same conversion.
                if (this.dirty) {
                        var items=this.children;
                        int len=items.size();
                        for (int i=0;i < len;++i) {
                                var item=(ResizableStripItem) items.get(i);

                                float px=item.boundsX;
                                float py=item.boundsY;
                                float pw=item.boundsWidth;
                                float ph=item.boundsHeight;

                                var element=item.sizeConstraints;
                                Vec2 a=element.position;
                                var vp1=this.viewport;
                                a.x=(px - vp1.x) / vp1.width;
                                a.y=(py - vp1.y) / vp1.height;

                                a=element.size;
                                a.x=pw / vp1.width;
                                a.y=ph / vp1.height;
                        }
                }
        }

        @Override public final boolean handlePress(int mouseX, int mouseY, int pointer, int button) {
                if (!this.visible) {
                        return false;
                }

                if (passthrough) {
                        return super.handlePress(mouseX, mouseY, pointer, button);
                }

                // Each press starts by dropping any earlier rubber-band state.
                dragging8=false;
                ArrayList<ResizableStripItem> items;

                // In group mode 0 the active item's handle wins even over items after it in the
                // child list.
                if (groupMode == 0) {
                        ResizableStripItem active=activeItem;
                        if (active != null) {
                                if (active.hitHandle(mouseX, mouseY) && activeItem.handlePress(mouseX, mouseY, pointer, button)) {
                                        return true;
                                }
                        }
                }

                items=this.children;

                // The search runs from the last child to the first. An unlocked item that accepts
                // the press consumes it. A locked one ends the search and falls through to
                // clearing the selection.
                for (int i=items.size() - 1;i >= 0;--i) {
                        ResizableStripItem item=items.get(i);
                        if (!item.handlePress(mouseX, mouseY, pointer, button)) {
                                continue;
                        }

                        if (!item.sizeConstraints.locked) {
                                return true;
                        }
                        break;
                }

                clearSelection(null, true);

                if (!this.selectionBoxEnabled) {
                        return false;
                }

                // The selection rectangle starts as 1 by 1 at the press point and grows in
                // handleDrag.
                dragging8=true;
                float fx=mouseX;
                dragStart.x=fx;
                float fy=mouseY;
                dragStart.y=fy;

                selectionRect.setBounds(fx, fy, 1.0f, 1.0f);

                tryPress(mouseX, mouseY, pointer, button);

                return true;
        }

        @Override public final boolean handleDrag(int mouseX, int mouseY, int pointer) {
                if (!this.dragging8) {
                        return super.handleDrag(mouseX, mouseY, pointer);
                }

                float min;
                float minx;
                float miny;
                // The box spans from the press point to the pointer in either direction: a start
                // of (100, 50) and pointer (40, 80) give x 40, y 50, width 60 and height 30.
                min=Math.min(dragStart.x, mouseX);
                minx=Math.min(dragStart.y, mouseY);

                float width=Math.abs(mouseX - dragStart.x);
                float height=Math.abs(mouseY - dragStart.y);

                StyledArea rect=selectionRect;
                rect.setBounds(min, minx, width, height);

                // The box is read back from the StyledArea and any negative extent is flipped, so
                // the test below always gets a positive size. miny, bx, bh and bw hold x, y, width
                // and height in that order.
                miny=rect.boundsX;

                float bx=rect.boundsY;
                float bh=rect.boundsWidth;
                float bw=rect.boundsHeight;

                if (bh < 0.0f) {
                        miny+=bh;
                        bh=-1.0f * bh;
                }

                if (bw < 0.0f) {
                        bx+=bw;
                        bw=-1.0f * bw;
                }

                // Unlocked items that touch the box are selected and the others deselected, so
                // shrinking the box drops items again. Locked items are skipped and keep their
                // state.
                ArrayList<ResizableStripItem> items=this.children;
                int len=items.size();
                for (int i=0;i < len;++i) {
                        ResizableStripItem item=items.get(i);
                        if (item.sizeConstraints.locked) {
                                continue;
                        }

                        HashSet selected=this.selectedItems;
                        if (SerialHelper.rectsIntersect(miny, bx, bh, bw, item.boundsX, item.boundsY, item.boundsWidth, item.boundsHeight)) {
                                if (selected.add(item)) {
                                        item.selected=true;
                                }
                                continue;
                        }

                        selected.remove(item);
                        item.selected=false;
                }

                final var focusedItem=lastSelected;
                if (focusedItem != null && !selectedItems.isEmpty())
                {
                        if (focusedItem.sizeConstraints.locked)
                        {
                                focusedItem.isFocusable();
                        }

                }

                return true;
        }

        @Override public final boolean handleRelease(int mouseX, int mouseY, int pointer, int button) {
                // Several selected items are grouped, a single one becomes the active item, and
                // none does nothing. The set ends up empty in every case.
                this.dragging8=false;
                HashSet selection=this.selectedItems;
                if (selection.size() > 1) {
                        sortAndGroupSelection();
                } else {
                        if (selection.size() == 1) {
                                selectItem((ResizableStripItem) selection.iterator().next());
                        }
                        selection.clear();
                }
                return super.handleRelease(mouseX, mouseY, pointer, button);
        }

        /**
         * Converts every item's pixel bounds to viewport fractions unconditionally, unlike
         * updateLayout, which does this only when dirty.
         */
        @Override public final void onRelayout() {
                for (int i=0;i < children.size();i++) {
                        Widget widget=(Widget) children.get(i);
                        ResizableStripItem item=(ResizableStripItem) widget;

                        float px=item.boundsX;
                        float py=item.boundsY;
                        float pw=item.boundsWidth;
                        float ph=item.boundsHeight;

                        Vec2 a=item.sizeConstraints.position;
                        Rect2 vp=this.viewport;

                        a.x=(px - vp.x) / vp.width;
                        a.y=(py - vp.y) / vp.height;

                        a=item.sizeConstraints.size;

                        a.x=pw / vp.width;
                        a.y=ph / vp.height;

                }
        }

        @Override public final void onCellClick(int row, int column, Object item) {
                ResizableStripItem stripItem=(ResizableStripItem) item;
        }

        @Override public final void onItemChanged(int index, Object item) {
                ResizableStripItem stripItem=(ResizableStripItem) item;

                // Unless the item is the pending group item or already active, the selection is
                // cleared while its own flag is kept. It then becomes the last selected and active
                // item.
                if (stripItem != this.pendingItem && stripItem != this.activeItem) {
                        clearSelection(stripItem, true);
                }

                lastSelected=stripItem;
                selectItem(stripItem);
        }

        @Override public final void onItemSelected(int index, Object item) {
                this.onItemChanged(index, item);
        }

        /**
         * Inserts each element into the layout source at its matching index, or at -1 when indices
         * is null or too short. Failures are posted and skipped. For elements A, B, C with indices
         * [2, 5], if B fails then accepted is [A, C] and acceptedIndices is [2], and C was
         * inserted at -1.
         */
        public final ArrayList<ResizableStripItem> addItems(List<Element> items, ArrayList<Integer> indices) {
                ArrayList<Element> accepted=new ArrayList<>();
                ArrayList<Integer> acceptedIndices=indices != null ? new ArrayList<>() : null;
                for (int i=0;i < items.size();++i) {
                        Element element=items.get(i);
                        int index=-1;

                        if (indices != null && indices.size() > i) {
                                index=indices.get(i).intValue();
                        }

                        try {
                                this.layoutSource.insertItem(index, element);
                                accepted.add(element);
                                if (acceptedIndices != null && indices.size() > i) {
                                        acceptedIndices.add(indices.get(i));
                                }
                        } catch (DevsonException ex) {
                                EventPoster.post(0, ex.getMessage());
                        }
                }

                var ret=layoutItems(accepted, acceptedIndices);

                // Relayout only happens once the panel has a positive size; before that the bounds
                // would give no usable fractions.
                if (this.boundsWidth > 0.0F && this.boundsHeight > 0.0F) {
                        this.updateLayout();
                }

                return ret;
        }

        /**
         * Keeps the bounds inside the viewport: 0 moves the whole rectangle back in,
         * 1-4 clamp a single side and 5-8 clamp two sides.
         */
        public final void clampToViewport(Rect2 bounds, int edge) {
                // Mode 0 shifts the rectangle without resizing it, checking left and top before
                // right and bottom. So a rectangle wider than the viewport ends past the left
                // edge: with the viewport at x 0..100, x -10 and width 120 become x 0, then x -20.
                Rect2 vp=this.viewport;
                if (edge == 0) {
                        bounds.x=Math.max(bounds.x, vp.x);
                        bounds.y=Math.max(bounds.y, vp.y);
                        if (bounds.getRight() > vp.getRight()) {
                                float overflow=bounds.getRight() - vp.getRight();
                                bounds.x-=overflow;
                        }
                        if (bounds.getBottom() > vp.getBottom()) {
                                float overflow=bounds.getBottom() - vp.getBottom();
                                bounds.y-=overflow;
                        }
                } else if (edge == 3) {
                        // The top edge moves down while the bottom stays put: viewport y 0 with
                        // bounds y -5 and height 40 gives y 0 and height 35.
                        float top=bounds.y;
                        float minY=vp.y;
                        if (!(top > minY)) {
                                bounds.y=minY;
                                bounds.height-=minY - top;
                        }
                } else if (edge == 1) {
                        // The left edge moves right and the width shrinks by the same amount, so
                        // the right edge stays put.
                        float left=bounds.x;
                        float minX=vp.x;
                        if (!(left > minX)) {
                                bounds.x=minX;
                                bounds.width-=minX - left;
                        }
                } else if (edge == 2) {
                        // The right and bottom cases keep x and y and trim only the size.
                        if (!(bounds.getRight() < vp.getRight())) {
                                float overflow=bounds.getRight() - vp.getRight();
                                bounds.width-=overflow;
                        }
                } else if (edge == 4) {
                        if (!(bounds.getBottom() < vp.getBottom())) {
                                float overflow=bounds.getBottom() - vp.getBottom();
                                bounds.height-=overflow;
                        }
                } else if (edge == 5) {
                        // Corner modes combine one vertical and one horizontal clamp. Any mode
                        // outside 0-8 leaves the bounds unchanged.
                        clampToViewport(bounds, 3);
                        clampToViewport(bounds, 1);
                } else if (edge == 7) {
                        clampToViewport(bounds, 3);
                        clampToViewport(bounds, 2);
                } else if (edge == 6) {
                        clampToViewport(bounds, 4);
                        clampToViewport(bounds, 1);
                } else if (edge == 8) {
                        clampToViewport(bounds, 4);
                        clampToViewport(bounds, 2);
                }
        }

        /**
         * ItemLoadTask is given the list that is returned, and the call blocks until the task has
         * run.
         */
        public final ArrayList<ResizableStripItem> layoutItems(List<Element> items, final List<Integer> indices) {
                var out=new ArrayList<ResizableStripItem>();
                var t=new ItemLoadTask(this, items, out, indices);
                new BlockingTask(t).runAndWait();
                return out;
        }

        /**
         * Returns null when the layout source rejects the element, after posting the message, or
         * when no item was created for it.
         */
        public final ResizableStripItem addSingleItem(Element element, boolean pushHistory) {
                if (pushHistory) {
                        this.history.pushSnapshot(this.layoutSource);
                }

                try {
                        this.layoutSource.addItem(element);
                } catch (DevsonException ex) {
                        EventPoster.post(0, ex.getMessage());
                        return null;
                }

                ArrayList<Element> singleItems=new ArrayList<>();
                singleItems.add(element);

                ArrayList<ResizableStripItem> addedItems=this.layoutItems(singleItems, null);
                if (addedItems.isEmpty()) {
                        return null;
                }

                if (this.boundsWidth > 0.0F && this.boundsHeight > 0.0F) {
                        this.updateLayout();
                }

                return addedItems.get(0);
        }

        public final void pushHistory(ResizableStripItem item, Vec2 oldPos, Vec2 oldSize) {
                // Clearing both guide results stops render from drawing guide lines after the move
                // is recorded.
                ConstraintSolver solver=this.handles;
                ConstraintSolver.Result horizontal=solver.horizontalResult;
                horizontal.found=false;
                ConstraintSolver.Result vertical=solver.verticalResult;
                vertical.found=false;

                Element element=item.sizeConstraints;
                UndoHistory undoHistory=this.history;
                UndoHistory.MoveUndo undo=new UndoHistory.MoveUndo();
                // The element's current position and size are copied, so later moves do not change
                // the recorded entry. The old values passed in are stored as given.
                undo.origin=new Vec2(element.position);
                undo.target=new Vec2(element.size);
                undo.before=oldPos;
                undo.after=oldSize;

                Stack<UndoHistory.UndoEntry> history=undoHistory.history;
                // The history is capped at 50 entries; index 0 is the bottom of the Stack, so the
                // oldest entry is dropped first.
                if (history.size() >= 50) {
                        history.remove(0);
                }
                history.push(undo);
        }

        public final void removeItems(AbstractCollection<ResizableStripItem> items, boolean pushHistory) {
                if (pushHistory) {
                        this.history.pushSnapshot(this.layoutSource);
                }

                // All elements leave the layout source before any widget is removed. Items that
                // are not children are skipped in the second pass.
                for (ResizableStripItem eachItem : items) {
                        this.layoutSource.removeItem(eachItem.sizeConstraints);
                }

                for (ResizableStripItem eachItem : items) {
                        var container=this.children;
                        int itemIndex=container.indexOf(eachItem);
                        if (itemIndex == -1) {
                                continue;
                        }

                        var widget=(Widget) container.remove(itemIndex);
                        widget.getRoot();
                        widget.dispose();
                }
        }

        public final void selectItems(ArrayList<ResizableStripItem> itemsToSelect) {
                if (itemsToSelect.isEmpty()) {
                        return;
                }

                // A single item just becomes active. Several are each marked and then grouped, so
                // pasting more than one element ends as one group.
                if (itemsToSelect.size() == 1) {
                        selectItem(itemsToSelect.get(0));
                        return;
                }

                for (ResizableStripItem item : itemsToSelect) {
                        selectItem(item);
                        selectedItems.add(item);
                }

                sortAndGroupSelection();
        }

        public final void sortAndGroupSelection() {
                ArrayList<Pair2> paired=new ArrayList<>();

                for (ResizableStripItem item : selectedItems) {
                        final var eachIndex=children.indexOf(item);
                        paired.add(new Pair2(Integer.valueOf(eachIndex), item));
                }

                // Sorting with IndexComparator fixes the order in which GroupTask receives the
                // items, instead of HashSet iteration order.
                Collections.sort(paired, new IndexComparator(1));

                ArrayList<ResizableStripItem> list=new ArrayList<>(paired.size());
                for (Pair2 pair : paired) {
                        list.add((ResizableStripItem) pair.second);
                }

                // The restoring GroupTask sets pendingItem to the new group's item, which is
                // selected once the set is emptied.
                new BlockingTask(new GroupTask(this, list, true)).runAndWait();

                selectedItems.clear();

                if (pendingItem != null) {
                        selectItem(pendingItem);
                }
        }

        /**
         * Linear search by identity of the wrapped element; returns null when no child wraps it.
         */
        public final ResizableStripItem findNodeFor(Element item) {
                var container=children;
                int i=0, len=container.size();
                ResizableStripItem stripItem;
                while (i < len) {
                        Widget widget=(Widget) container.get(i);
                        stripItem=(ResizableStripItem) widget;
                        i+=1;
                        if (stripItem.sizeConstraints == item) {
                                return stripItem;
                        }
                }
                return null;
        }

        public final void setLayout(ItemList itemsRegistry, CustomLayout settings, CustomLayoutManager manager) {
                this.layoutSettings=settings;
                this.layoutSource=itemsRegistry;
                this.layoutStyle=manager;

                // The grid takes its size mode from the settings, and setBounds is called with the
                // grid's own values so it recomputes with the new mode. The blocking WorkerTask
                // then loads the registry's items.
                int curGridSize = settings.settings.gridSize;
                GridSnap grid = this.grid;
                grid.sizeMode = curGridSize;
                grid.setBounds(grid.originX, grid.originY, grid.boundsWidth, grid.boundsHeight);

                new BlockingTask(new WorkerTask(1, this, itemsRegistry)).runAndWait();
        }

        public final ArrayList<ResizableStripItem> rebuildSelectionFromGroup() {
                // pendingItem must be set. The group is read before clearSelection, because
                // clearSelection nulls pendingItem. A member with no matching child adds null to
                // the result.
                var group=(GroupWidget) pendingItem.sizeConstraints;
                clearSelection(null, true);

                ArrayList<ResizableStripItem> created=new ArrayList<>();

                var container=group.members;

                for (int i=0, len=container.size();i < len;i++) {
                        var element=(Element) container.get(i);
                        var item=this.findNodeFor(element);
                        created.add(item);
                }

                return created;
        }

        @Override public final void render(BatchRenderer renderer, float dt) {
                if (!this.visible) {
                        return;
                }

                // The ruler is drawn under the children. The selection rectangle gets its own
                // batch pass while dragging, and a guide's end line is drawn only when it is
                // resolved.
                viewport2.render(renderer, dt);
                super.render(renderer, dt);

                if (dragging8) {
                        renderer.discardEntry();
                        renderer.batch.begin();
                        selectionRect.render(renderer, dt);
                        renderer.pop();
                }

                renderer.batch.colorBits=labelColor;
                var results=handles;
                var horizontal=results.horizontalResult;
                if (horizontal.found) {
                        drawHandle(renderer, horizontal.startBounds);
                        if (horizontal.resolved) {
                                drawHandle(renderer, horizontal.endBounds);
                        }
                }
                var vertical=results.verticalResult;
                if (vertical.found) {
                        drawHandle(renderer, vertical.startBounds);
                        if (vertical.resolved) {
                                drawHandle(renderer, vertical.endBounds);
                        }
                }

        }

        public final void clearSelection(ResizableStripItem keep, boolean notify) {
                this.activeItem=null;
                // overlay must be set before any selection change, as it is used without a check.
                this.overlay.selectItem(null, false);
                this.selectedItems.clear();
                var items=this.children;
                int len=items.size();

                for (int i=0;i < len;++i) {
                        var item=items.get(i);

                        // The kept item retains its selected flag; every other child is cleared.
                        if (item != keep) {
                                ((ResizableStripItem) item).selected=false;
                        }
                }

                // A pending group item is refreshed through a blocking ItemRefreshTask before both
                // pending fields are cleared.
                if (this.pendingItem != null) {
                        new BlockingTask(new ItemRefreshTask(this, notify, this.pendingItem, false)).runAndWait();
                        this.pendingItem=null;
                        this.pendingItems=null;
                }
        }

        public final void selectItem(ResizableStripItem item) {
                this.activeItem=item;
                item.selected=true;
                // The overlay is told whether this is the pending group item.
                this.overlay.selectItem(item, item == this.pendingItem);
        }

        @Override public final void reset() {
                // Clears the undo stack and the selection without notifying, and puts the grid
                // back to size mode 4 before converting item bounds to fractions.
                super.reset();
                this.history.history.clear();
                this.clearSelection(null, false);

                GridSnap grid=this.grid;
                grid.sizeMode=4;
                grid.setBounds(grid.originX, grid.originY, grid.boundsWidth, grid.boundsHeight);

                for (int i=0, len=this.children.size();i < len;i++) {
                        Widget widget=(Widget) this.children.get(i);
                        ResizableStripItem item=(ResizableStripItem) widget;

                        float px=item.boundsX;
                        float py=item.boundsY;
                        float pw=item.boundsWidth;
                        float ph=item.boundsHeight;
                        Vec2 a=item.sizeConstraints.position;
                        Rect2 vp=this.viewport;
                        a.x=(px - vp.x) / vp.width;
                        a.y=(py - vp.y) / vp.height;
                        a=item.sizeConstraints.size;
                        a.x=pw / vp.width;
                        a.y=ph / vp.height;
                }
        }

        @Override public final void getRoot() {
                // The ruler is disposed before the superclass handles the rest.
                this.viewport2.dispose();
                super.getRoot();
        }

        public final boolean commitHistory() {
                // Returns false with an empty history. Otherwise one step is undone, with the
                // selection cleared first when a group item is pending, and the whole layout is
                // reloaded through setLayout.
                if (this.history.history.isEmpty()) {
                        return false;
                }

                DcaStore store;
                if (this.pendingItem != null) {
                        this.clearSelection(null, false);
                        store=this.layoutState;
                        UndoHistory action=this.history;
                        ItemList source=this.layoutSource;
                        action.undo((MixService) store.items, source);
                } else {
                        store=this.layoutState;
                        UndoHistory action=this.history;
                        ItemList source=this.layoutSource;
                        action.undo((MixService) store.items, source);
                }

                setLayout(this.layoutSource, this.layoutSettings, this.layoutStyle);
                return true;
        }

        public final void moveSelectedItem(ResizableStripItem item, int column, int row) {
                if (item == null) {
                        return;
                }
                GridSnap grid=this.grid;
                // Moves by whole grid cells: with a cell width of 20, column -1 shifts the item 20
                // pixels left. Position and size are copied before applyDrag so the undo entry
                // gets the earlier values.
                float offx=grid.cellWidth * column;
                float offy=grid.cellHeight * row;
                Element element=item.sizeConstraints;
                item.startMinSize=new Vec2(element.position);
                item.startMaxSize=new Vec2(element.size);
                item.applyDrag(item.boundsX + offx, item.boundsY + offy, item.boundsWidth, item.boundsHeight);
                item.parentContainer.pushHistory(item, item.startMinSize, item.startMaxSize);
        }

        @Override public final boolean onKeyDown(int keycode) {
                if (this.passthrough) {
                        return super.onKeyDown(keycode);
                }

                // The arrow keys move the active item one cell up, down, left and right. With
                // no active item nothing moves, but the key is still consumed.
                if (keycode == Keys.DPAD_UP) {
                        this.moveSelectedItem(this.activeItem, 0, -1);
                        return true;
                }

                if (keycode == Keys.DPAD_DOWN) {
                        this.moveSelectedItem(this.activeItem, 0, 1);
                        return true;
                }

                if (keycode == Keys.DPAD_LEFT) {
                        this.moveSelectedItem(this.activeItem, -1, 0);
                        return true;
                }

                if (keycode == Keys.DPAD_RIGHT) {

                        this.moveSelectedItem(this.activeItem, 1, 0);
                        return true;
                }

                return super.onKeyDown(keycode);
        }

        /**
         * ActionTask uses this callback to adjust each pasted element before it is added.
         */
        public interface ItemCallback {
                void accept(Element element);
        }
}

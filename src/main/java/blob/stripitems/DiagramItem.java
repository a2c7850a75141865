/*
 * Draws a square surround-pan pad with a movable handle, whose position mirrors two 0..1 values
 * found under the module's "surroundPan" parameter node. DiagramItemBinder calls bindState on each
 * update, and bind hooks listeners on the X and Y slots. onValueChanged converts the two values
 * into handlePos inside gridBounds, which updateLayout recomputes from the view size. Touches
 * convert back through moveHandle into clamped fractions, and taps reported through touchHelper
 * snap each axis to 0, 0.5 or 1 in onItem. Inside the strip, popOut is set, so a press opens
 * DiagramItemWindow, which holds its own pad bound to the same module.
 */
package blob.stripitems;

import blob.model.Binder2;
import blob.model.Node2;
import blob.geom.Rect2;
import blob.geom.Vec2;
import blob.ey.DoubleTapDetector;
import blob.listeners.ItemListener;
import blob.f0.Dimens;
import blob.format.SerialHelper;
import blob.menu3.MenuEntry;
import blob.upgrade.MigrationStep;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;
import blob.popup.PopupMenu;
import blob.mixer19.ParameterBase;
import blob.render2.BatchRenderer;
import blob.chart2.ColorScheme;
import blob.rta2.RtaSession;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.channelstrip.ChsItemComponent;
import blob.channelstrip.ChsItemFactory;
import blob.shapes.StyledArea;
import blob.surround.SurroundPanController;
import blob.strip5.TrackActionRouter;
import blob.ui3.Widget;

import org.dranevik.mixingstation.core.settings.channelstrip.ChsItemConfig;

public final class DiagramItem extends ChsItemFactory<DiagramItem.DiagramItemState> {
    @Override
    public final ChsItemComponent<DiagramItemState> createComponent(ActivityNavigator context, MigrationStep registry, MixerBase<?>
            mixer, TrackActionRouter layer) {
        DiagramItemState comp = new DiagramItemState(context);
        // In the strip the pad is too small to drag, so popOut makes a press open the popup window
        // instead of moving the handle.
        comp.popOut = true;
        return new DiagramItemBinder(comp, this);
    }

    @Override
    public final float getItemHeight() {
        // The item is 1.3 row heights tall, giving the pad a little more space than a normal row.
        return Dimens.rowHeight * 1.3f;
    }

    public DiagramItem(ChsItemConfig extra) {
        super(extra);
    }

    public static final class DiagramItemBinder extends ChsItemComponent<DiagramItemState> {
        @Override
        public final void onUpdate(ProcessorModule module, ParameterBase processorType, int newIndex, MixerBase<?> newStatus) {
            // Only an index of -1 binds the pad; any other index hides it without binding.
            if (newIndex != -1)
                config.visible = false;
            else
                config.bindState(module);
        }

        public DiagramItemBinder(DiagramItemState view, ChsItemFactory itemWidget) {
            super(view, itemWidget);
        }
    }

    public static final class DiagramItemState extends Widget implements Callback<Float>, ItemListener<Object>, Binder2 {
        public ProcessorModule state;
        public boolean popOut;

        /**
         * Both sizes are recomputed in updateLayout from the screen density and the view size.
         */
        public float handleSize, pointSize;
        /**
         * Release point relative to the view; onItem later shifts it to be relative to
         * gridGraphic.
         */
        public final Vec2 lastTouch = new Vec2(0, 0);
        /**
         * Absolute top-left corner of the handle square, derived in onValueChanged.
         */
        public final Vec2 handlePos = new Vec2(0, 0);
        /**
         * Square area the handle centre can travel across; 0 maps to its left or top edge and 1 to
         * its right or bottom edge.
         */
        public final Rect2 gridBounds = new Rect2();
        public final ColorScheme gridColor = new ColorScheme();
        public final StyledArea gridGraphic;
        /**
         * Packed float colour read once from the grid style's "color" and used for the two centre
         * lines.
         */
        public final float gridAnim;

        public final DoubleTapDetector touchHelper = new DoubleTapDetector(this);
        /**
         * Attached to the module's params under the name "surroundPan" and detached again in
         * dispose.
         */
        public RtaSession surroundPanSlot;
        public Slot<Float> xControl, yControl;

        @Override
        public final void onValueChanged(Float value, Object hint) {
            // Example: a grid at x 10 with width 100, an X value of 0.25 and a handleSize of 12
            // give 10 + 25 - 6 = 29, so the handle is centred on the value point. Both slots are
            // read every time, whichever one changed.
            handlePos.x = gridBounds.x + gridBounds.width * xControl.get() - handleSize * 0.5f;
            handlePos.y = gridBounds.y + gridBounds.height * yControl.get() - handleSize * 0.5f;
        }

        public final void bindState(ProcessorModule s) {
            state = s;
            // dispose runs first to detach the previous session and listeners, and the controls
            // are then cleared. If bind finds no node, moveHandle and onItem therefore see the pad
            // as unbound and do nothing.
            dispose();
            xControl = yControl = null;
            surroundPanSlot = new RtaSession(this, "surroundPan");
            surroundPanSlot.attach(s.params);
            bind(s.params.getChild("surroundPan"), null, null);
        }

        @Override
        public final void bind(Node2 watcher, String listener, Object hint) {
            // A module without a surroundPan node hides the pad instead of binding.
            if (watcher == null) {
                visible = false;
                return;
            }
            Slot xFractionalControl = watcher.getSlot(SurroundPanController.PAN_X_PARAM);
            Slot yFractionalControl = watcher.getSlot(SurroundPanController.PAN_Y_PARAM);
            xControl = xFractionalControl;
            yControl = yFractionalControl;
            xFractionalControl.addListener(this);
            yFractionalControl.addListener(this);
            // Called once directly so the handle reflects the current values before any change
            // arrives.
            onValueChanged(null, null);
            visible = true;
        }

        @Override
        public final void dispose() {
            if (surroundPanSlot != null)
                surroundPanSlot.detach();
            // Only yControl is checked because bind always sets both controls together.
            if (yControl != null) {
                xControl.removeListener(this);
                yControl.removeListener(this);
            }
        }

        @Override
        public final void updateLayout() {
            // The handle is 15 density units but at most 20% of the shorter side. Example: a 200
            // by 100 view at density 2 gives min(30, 20) = 20, so gridLimit = 80, gridX = boundsX
            // + 60 and gridY = boundsY + 10.
            handleSize = Math.min(Dimens.density * 15, Math.min(boundsWidth, boundsHeight) * 0.2f);
            pointSize = Dimens.density;
            float gridLimit = Math.min(boundsWidth, boundsHeight) - handleSize;
            float gridX = boundsX + 0.5f * (boundsWidth - gridLimit);
            float gridY = boundsY + 0.5f * (boundsHeight - gridLimit);
            gridBounds.x = gridX;
            gridBounds.y = gridY;
            gridBounds.width = gridLimit;
            gridBounds.height = gridLimit;
            float halfMargin = 0.5f * handleSize;
            // The graphic extends half a handle beyond the grid on each side, so a handle at 0 or
            // 1 still lies inside it; in the example the graphic is 100 by 100.
            gridGraphic.setBounds(
              gridX - halfMargin,
              gridY - halfMargin,
              gridLimit + handleSize,
              gridLimit + handleSize
            );
            // The handle position depends on gridBounds, so it is recomputed after every layout
            // change once slots are bound.
            if (yControl != null)
                onValueChanged(null, null);
        }

        /**
         * rx and ry are relative to the view; they are made absolute, then turned into fractions
         * of the grid clamped to [0, 1]. Example: with gridBounds.x = boundsX + 60 and width 80,
         * rx = 70 gives (70 - 60) / 80 = 0.125.
         */
        public final void moveHandle(float rx, float ry) {
            if (yControl == null)
                return;
            float newX = rx + boundsX;
            float newY = ry + boundsY;
            newX = SerialHelper.clamp01((newX - gridBounds.x) / gridBounds.width);
            newY = SerialHelper.clamp01((newY - gridBounds.y) / gridBounds.height);
            xControl.set(newX, this);
            yControl.set(newY, this);
        }

        @Override
        public final boolean onPress(float relX, float relY, int button) {
            if (popOut) {
                DiagramItemWindow window = new DiagramItemWindow(context, state);
                window.show();
                // Returning false after opening the window means the pad does not take the press,
                // so no drag follows in the strip.
                return false;
            }
            touchHelper.clearTap();
            // The press itself moves the handle, so touching without dragging already sets the
            // value.
            moveHandle(relX, relY);
            return true;
        }

        @Override
        public final void onRelease(float relX, float relY, int button) {
            if (popOut)
                return;
            moveHandle(relX, relY);
            // The release point is stored before the tap is registered, so onItem can read
            // it.
            lastTouch.x = relX;
            lastTouch.y = relY;
            touchHelper.registerTap();
        }

        @Override
        public final void onDrag(float relX, float relY) {
            moveHandle(relX, relY);
        }

        @Override
        public final void onItem(int index, Object hint) {
            // Nothing is bound, so there is nothing to snap.
            if (yControl == null)
                return;

            // Subtracting the graphic's offset inside the view makes lastTouch relative to
            // gridGraphic, whose size the quarter thresholds below use.
            lastTouch.x -= gridGraphic.boundsX - boundsX;
            lastTouch.y = lastTouch.y - (gridGraphic.boundsY - boundsY);

            // Snap each axis to its start, centre or end depending on the touched quarter
            if (lastTouch.y < gridGraphic.boundsHeight * 0.25f) {
                // Example: with a graphic 100 high, y = 20 sets 0, y = 80 sets 1, and y = 50 sets
                // 0.5; X follows the same rule with the width.
                yControl.set(0f, this);
            } else if (lastTouch.y > gridGraphic.boundsHeight * 0.75f) {
                yControl.set(1f, this);
            } else if (lastTouch.y >= gridGraphic.boundsHeight * 0.25f && lastTouch.y <= gridGraphic.boundsHeight * 0.75f) {
                yControl.set(0.5f, this);
            }

            if (lastTouch.x < gridGraphic.boundsWidth * 0.25f) {
                xControl.set(0f, this);
            } else if (lastTouch.x > gridGraphic.boundsWidth * 0.75f) {
                xControl.set(1f, this);
            } else if (lastTouch.x >= gridGraphic.boundsWidth * 0.25f && lastTouch.x <= gridGraphic.boundsWidth * 0.75f) {
                xControl.set(0.5f, this);
            }
        }

        public DiagramItemState(ActivityNavigator context) {
            super(context);
            gridGraphic = new StyledArea(context, "diagram-grid");
            gridAnim = Dimens.colorToFloat(gridGraphic.currentStyle.getColor("color"));
            // lineColor from the "diagram enabled" rule is used later in render to colour the
            // handle.
            gridColor.loadColors(Widget.PALETTE.stylesheet.mergedRule("diagram enabled").block);
        }

        @Override
        public final void render(BatchRenderer graphics, float deltaTime) {
            // A hidden pad, for example one without a surroundPan node, draws nothing at all.
            if (!visible)
                return;
            StyledArea graphic = gridGraphic;
            graphic.render(graphics, deltaTime);
            graphics.batch.colorBits = gridAnim;
            float pointHalf = 0.5f * pointSize;
            // Vertical centre line, pointSize wide and spanning the full graphic height; the next
            // call draws the matching horizontal line.
            graphics.drawRegion(Widget.whiteRegion,
                    graphic.boundsX + 0.5f * graphic.boundsWidth - pointHalf,
                    graphic.boundsY,
                    pointSize,
                    graphic.boundsHeight
            );
            graphics.drawRegion(Widget.whiteRegion,
                    graphic.boundsX,
                    graphic.boundsY + 0.5f * graphic.boundsHeight - pointHalf,
                    graphic.boundsWidth,
                    pointSize
            );
            graphics.batch.colorBits = gridColor.lineColor;
            // The handle is a plain square of handleSize at the position computed from the slot
            // values.
            graphics.drawRegion(Widget.whiteRegion,
                    handlePos.x, handlePos.y,
                    handleSize, handleSize
            );
        }
    }

    /**
     * Popup that holds its own pad; popOut stays false there, so presses, drags and taps edit the
     * values directly.
     */
    public static final class DiagramItemWindow extends PopupMenu {
        public final DiagramItemState diagramView = new DiagramItemState(context);

        @Override
        public final void addItems(MenuEntry items) {
            // The only menu entry is the pin option.
            addPinOption(items);
        }

        @Override
        public final void layoutItems(float x, float y, float wd, float ht) {
            // The pad fills the whole content area of the popup, which lays it out and triggers
            // its updateLayout.
            diagramView.setBounds(x, y, wd, ht);
        }

        @Override
        public final float computeWidth(float parentWidth, float usellessHeight) {
            // The popup is a fixed 250 by 250 density units, whatever size the parent has.
            return Dimens.density * 250f;
        }

        @Override
        public final float computeHeight(float usellessWidth, float parentHeight) {
            return Dimens.density * 250f;
        }

        public DiagramItemWindow(ActivityNavigator context, ProcessorModule state) {
            super(context);
            setTitle(state.toString());
            // Binding here attaches a second session to the same module params, so the popup pad
            // and the strip pad follow the same values.
            diagramView.bindState(state);
            addChild(diagramView);
        }
    }
}

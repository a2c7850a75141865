/*
 * Shows a menu entry as a pressable tile: a styled box, an image knob and, when needed, a text
 * caption. Two stylesheet rules give the off and on styling, and currentLabel records which one
 * applies. applyLabel pushes a rule block to the box, knob and caption. A bound Boolean slot keeps
 * the styling in step through onValueChanged. onIntChanged either opens a submenu, flips the slot
 * or reports an action.
 */
package blob.menu3;

import blob.remote2.ActionCallbacks;
import blob.screen.ActivityNavigator;
import blob.ey.DragController;
import blob.yx.ImageActor;
import blob.listeners.IntListener;
import blob.f0.Dimens;
import blob.render2.BatchRenderer;
import blob.shapes.RoundedBox;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.css.Stylesheet.Block;
import blob.css.Stylesheet.Rule;
import blob.textlabel.TextLabel;
import blob.textures.TextureManager;
import blob.ui3.Widget;

public class ToggleWidget extends Widget implements IntListener, Callback {
    public final RoundedBox touchState;
    public final DragController dragHandler;
    public final Rule offLabel;
    public final Rule onLabel;
    public final ImageActor knob;
    public final TextLabel caption;
    public Rule currentLabel;
    public final int selectedIndex;
    public MenuEntry config;
    public MenuCallback stateListener;
    public Slot<Boolean> stateSource;

    public ToggleWidget(ActivityNavigator frame, MenuEntry menuEntry, String stateName) {
        super(frame);
        this.touchState = new RoundedBox();
        this.dragHandler = new DragController(this, this, null);
        this.offLabel = Widget.scratchVector.stylesheet.mergedRule(stateName);
        Block colorBlock = offLabel.block;
        // The on rule is looked up under stateName plus " enabled"; for example, "tile" becomes
        // "tile enabled".
        this.onLabel = Widget.scratchVector.stylesheet.mergedRule(stateName.concat(" enabled"));
        this.selectedIndex = menuEntry.id;
        this.config = menuEntry;
        this.knob = new ImageActor(frame, menuEntry.key);
        this.knob.setScale(0.8F);
        String labelText;
        // the caption is shown when there is no visible image, or when the entry asks for it
        if (!this.knob.visible || menuEntry.captionVisible) {
            labelText = menuEntry.label;
            if (labelText != null) {
                this.caption = new TextLabel(frame, labelText, 0, 3);
            } else {
                this.caption = null;
            }
        } else {
            this.caption = null;
        }

        // Off styling is applied first, so the widget is styled even without a bound slot.
        this.currentLabel = offLabel;
        applyLabel(colorBlock);

        this.position.x = Dimens.UNIT_WIDTH * 0.77F;

        Slot<Boolean> state = menuEntry.binding;
        if (state != null) {
            stateSource = state;
            this.stateSource.addListener(this);
            // Listening starts here, and the slot's current value picks the starting rule. getRoot
            // removes the listener again.
            if (this.stateSource.get()) {
                this.currentLabel = onLabel;
                applyLabel(onLabel.block);
            } else {
                this.currentLabel = offLabel;
                this.applyLabel(colorBlock);
            }
        }

    }

    @Override
    public void updateLayout() {
        float x = this.boundsX;
        float y = this.boundsY;
        float width = this.boundsWidth;
        float height = this.boundsHeight;
        this.touchState.setBounds(x, y, width, height);
        ImageActor knob = this.knob;
        TextLabel caption = this.caption;
        float padding;
        float size;
        // A knob without a caption is 75% of the bounds height less one padding, centred
        // vertically. For example, height 100 and padding 8 give 69, placed at boundsY + 15.5.
        if (knob.visible) {
            padding = Dimens.PADDING;
            float availableHeight = this.boundsHeight - padding;
            size = availableHeight * 0.75F;
            if (caption == null) {
                x = this.boundsX;
                y = this.boundsHeight * 0.5F + this.boundsY - 0.5F * size;
                knob.setBounds(x, y, this.boundsWidth, size);
            } else {
                // With a caption, the knob shrinks by a further eight SMALL_GAPs, and the caption
                // takes the remaining height from boundsY + size. Because boundsHeight −
                // captionHeight equals size, the knob's y works out to boundsY + 0.1 × size.
                size = (availableHeight - Dimens.SMALL_GAP * 8.0F) * 0.75F;
                float captionHeight = this.boundsHeight - size;
                x = this.boundsX;
                y = (this.boundsHeight - captionHeight) * 0.6F + this.boundsY - 0.5F * size;
                knob.setBounds(x, y, this.boundsWidth, size);

                caption.setFontSize(TextureManager.labelFontSize);
                caption.setBounds(this.boundsX, this.boundsY + size, this.boundsWidth, captionHeight);
            }
        } else {
            // Without a visible knob, the caption, if any, fills the whole bounds.
            x = this.boundsX;
            y = this.boundsY;
            if (caption != null) {
                caption.setBounds(x, y, this.boundsWidth, this.boundsHeight);
            }
        }
    }

    @Override
    public final void onValueChanged(Object newState, Object source) {
        // newState must be a Boolean. The chosen rule is stored before its block is applied, so
        // later focus changes start from the right rule.
        if ((Boolean) newState) {
            this.currentLabel = this.onLabel;
            this.applyLabel(this.currentLabel.block);
        } else {
            this.currentLabel = this.offLabel;
            this.applyLabel(this.currentLabel.block);
        }

    }

    public final void applyLabel(Block style) {
        this.touchState.applyStyle(style);
        // One float derived from the block's "color" entry sets both the knob's alpha and the
        // caption's color value.
        float alpha = Dimens.colorToFloat(style.getColor("color"));
        this.knob.setAlpha(alpha);
        TextLabel label = this.caption;
        if (label != null) {
            label.setColorValue(alpha);
        }
    }

    @Override
    public void onIntChanged(int pointerId) {
        // destValue starts as the entry's id. A value of -1 means the action is resolved from the
        // entry's children.
        int numChildren = this.config.children.size();
        int destValue = this.selectedIndex;

        boolean subMenu;
        MenuEntry submenuEntry;
        if (destValue == -1) {
            // without a fixed index, a single leaf child is selected directly, anything else opens a submenu
            if (numChildren == 1) {
                submenuEntry = this.config.children.get(0);
                if (submenuEntry.children.isEmpty()) {
                    destValue = submenuEntry.id;
                    subMenu = false;
                } else {
                    subMenu = true;
                }
            } else {
                subMenu = true;
            }

            if (subMenu) {
                submenuEntry = this.config;
                // The dropdown covers this whole entry, reports back through an ActionCallbacks
                // connector holding this widget, and is anchored to it.
                ActionCallbacks connector = new ActionCallbacks(16, this);
                DropdownWidget menu = new DropdownWidget(this.context, submenuEntry, connector);
                menu.anchor = this;
                menu.removeFromParent();
                return;
            }
        }

        // A bound slot is toggled, with this widget as source, unless config.order is 3. Otherwise
        // stateListener, when set, receives destValue. With neither, the press does nothing.
        if (this.stateSource != null && this.config.order != 3) {
            Slot<Boolean> action = this.stateSource;
            action.set(!action.get(), this);
        } else if (this.stateListener != null) {
            this.stateListener.onAction(destValue, this);
        }

    }

    @Override
    public final boolean isContainer() {
        return true;
    }

    @Override
    public final void getRoot() {
        // Stops following the slot, so later slot changes no longer restyle this widget.
        if (this.stateSource != null) {
            stateSource.removeListener(this);
        }
    }

    @Override
    public final void disposeAll() {
        this.knob.disposeAll();
    }

    @Override
    public void render(BatchRenderer batch, float opacity) {
        // Drawn in order box, caption, knob.
        if (!this.visible) {
            return;
        }

        this.touchState.drawBox(batch);
        if (this.caption != null) {
            caption.render(batch, opacity);
        }

        this.knob.render(batch, opacity);
    }

    @Override
    public final void onFocusChanged(boolean isSelected) {
        // Hover uses the :hover sub-block of whichever on or off rule is current, falling back to
        // the rule itself through subBlockOrSelf.
        Rule rule = this.currentLabel;
        if (isSelected) {
            this.applyLabel(rule.subBlockOrSelf(":hover"));
        } else {
            this.applyLabel(rule.block);
        }

    }

    @Override
    public final boolean onPress(float x, float y, int buttonCode) {
        // Press, drag and release are all forwarded to dragHandler, and every press returns true.
        this.dragHandler.resume();
        return true;
    }

    @Override
    public final void onDrag(float x, float y) {
        this.dragHandler.drag(x, y);
    }

    @Override
    public final void onRelease(float x, float y, int buttonCode) {
        this.dragHandler.release();
    }
}

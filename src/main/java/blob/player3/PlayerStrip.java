/*
 * Shows one player file as a solo button with a play button at its left edge, visible only while
 * the selection slot holds a string equal to the file's name. updateLayout fits the play button
 * inside the rounded box's border, and computePadding reserves its width so the label is laid out
 * beside it. The visibility check runs both from setText and from the inner SelectionListener when
 * the slot's value changes. Item events go to the host strip under this strip's own index, and
 * presses and releases pass through the double-tap detector before the base button handles them.
 */
package blob.player3;

import blob.strip5.SoloButton;
import blob.geom.FloatBounds;
import blob.yx.ImageActor;
import blob.listeners.ItemListener;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.player.ChannelStrip;
import blob.render2.BatchRenderer;
import blob.f0.Dimens;
import blob.screen.ActivityNavigator;
import blob.shapes.RoundedBox;
import blob.ey.DoubleTapDetector;

import org.dranevik.mixingstation.core.data.console.player.IPlayerFile;

public final class PlayerStrip extends SoloButton implements ItemListener<Object> {
    public ChannelStrip host;

    public Slot<String> selection;

    public final ImageActor playButton = new ImageActor(context, "play");

    public final DoubleTapDetector touchHandler = new DoubleTapDetector(this);

    public final SelectionListener selectionListener = new SelectionListener();

    public IPlayerFile file;

    public PlayerStrip(ActivityNavigator navigator, IPlayerFile file) {
        super(navigator, file.getName());
        this.file = file;
    }

    @Override
    public void updateLayout() {
        float x = this.boundsX;
        float y = this.boundsY;
        float width = this.boundsWidth;
        float height = this.boundsHeight;
        RoundedBox box = this.cornerShape;
        box.setBounds(x, y, width, height);
        // The play button is 0.2 units wide and spans the full height minus the border top and
        // bottom, e.g. height 50 with border 2 gives a 46-high button starting 2 in from each
        // edge.
        float buttonWidth = Dimens.unit * 0.2f;
        float border = box.borderWidth;
        this.playButton.setBounds(this.boundsX + border, this.boundsY + border, buttonWidth, this.boundsHeight - (border * 2f));
        this.layoutLabel();
        this.updateMenuBounds();
    }

    @Override
    public FloatBounds computePadding() {
        float border = this.cornerShape.borderWidth;
        // The play button's width plus the border goes into the first side, and only the border
        // goes into the other three; e.g. button 20 and border 2 give 22, 2, 2, 2.
        return new FloatBounds(this.playButton.boundsWidth + border, border, border, border);
    }

    @Override
    public void setText(String text) {
        super.setText(text);
        // With no selection slot the play button's visibility is left as it is.
        Slot<String> current = this.selection;
        if (current != null) {
            String selected = current.get();
            this.playButton.setVisible(this.file.getName().equals(selected));
        }
    }

    @Override
    public void getRoot() {
        super.getRoot();
        Slot<String> current = this.selection;
        if (current != null) {
            // Detaching the listener stops the slot from calling back into this strip once it
            // leaves the tree.
            current.removeListener(this.selectionListener);
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        this.playButton.dispose();
    }

    @Override
    public void render(BatchRenderer renderer, float delta) {
        // A hidden strip draws neither the base button nor the play button.
        if (!this.visible) {
            return;
        }

        super.render(renderer, delta);
        this.playButton.render(renderer, delta);
    }

    @Override
    public void onItem(int position, Object item) {
        ChannelStrip panel = this.host;
        if (panel != null) {
            // The host gets this strip's index, not the position passed in, so it can tell which
            // strip sent the item.
            panel.onItem(this.index, item);
        }
    }

    @Override
    public boolean onPress(float x, float y, int pointer) {
        this.touchHandler.isWithinDoubleTap();
        super.onPress(x, y, pointer);
        // Always returns true, so this strip claims every press it receives.
        return true;
    }

    @Override
    public void onRelease(float x, float y, int pointer) {
        this.touchHandler.registerTap();
        super.onRelease(x, y, pointer);
    }

    public final class SelectionListener implements Callback {
        @Override
        public void onValueChanged(Object newValue, Object oldValue) {
            String selected = (String) newValue;
            // String.equals returns false for a null selection, so clearing the selection hides
            // the play button.
            PlayerStrip.this.playButton.setVisible(PlayerStrip.this.file.getName().equals(selected));
        }
    }
}

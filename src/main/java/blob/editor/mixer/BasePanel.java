/*
 * Base for the mixer's channel-editor panels. Each panel holds a node type config and a tab
 * button, forwards every press, drag and release to that tab, and opens the screen numbered by the
 * config's type code when the tab reports a change. Subclasses implement bindModel and by
 * convention call acceptSlot first, so a panel whose filter rejects the module hides itself. The
 * owner callback must be set before a tab change has any effect, and paintHighlight places a lamp
 * in the panel's top-left corner.
 */
package blob.editor.mixer;

import blob.devson.DevsonObject;
import blob.strip5.SoloButton;
import blob.dca.DcaStore;
import blob.gesture.SimpleActorGroup;
import blob.channelview.Indicator;
import blob.listeners.IntListener;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.orientation.AbstractScreen;
import blob.nodetype.NodeType;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;
import blob.ui3.Widget;

public abstract class BasePanel extends SimpleActorGroup implements IntListener {
    /**
     * Marker type for the panel's owner; onIntChanged casts it to MixerPanel2, so an owner of any
     * other type fails that cast.
     */
    public interface Callback {
    }

    public final DcaStore content;
    public final NodeType config;
    public final SoloButton tabView;
    public Callback owner;

    public BasePanel(ActivityNavigator context, NodeType config) {
        super(context);
        this.content = new DcaStore(context);
        tabView = new SoloButton(this.context, "", "tab");
        // The panel itself receives the tab's int events, and they arrive in onIntChanged.
        tabView.inputListener = this;
        tabView.textLabel.visible = false;
        this.config = config;
        tabView.applyState(false);
        this.addChild(tabView);
        position.x = Dimens.offsetX;
        position.y = Dimens.offsetY;
    }

    @Override
    public final boolean handlePress(int x, int y, int dev, int type) {
        return tabView.tryPress(x, y, dev, type);
    }

    @Override
    public final boolean handleDrag(int x, int y, int dev) {
        return tabView.tryDrag(x, y, dev);
    }

    @Override
    public final boolean handleRelease(int x, int y, int dev, int type) {
        return tabView.tryRelease(x, y, dev, type);
    }

    public void paintChildren(BatchRenderer pass) {
    }

    /**
     * Returns false and hides the panel when the config's filter rejects the module; on acceptance
     * it leaves visibility untouched, so each caller sets it.
     */
    public final boolean acceptSlot(ProcessorModule slot) {
        if (!config.filter.accepts(slot)) {
            visible = false;
            return false;
        } else {
            return true;
        }
    }

    public final void paintHighlight(Indicator lamp) {
        // The inset is twice the tab's top-left radius; e.g. radius 6 in a 200 by 100 panel gives
        // a lamp at (x+12, y+12), 60 wide and 28 high.
        float rad = tabView.cornerShape.radiusTopLeft * 2;
        float size = boundsWidth * 0.3f;
        float h = boundsHeight * 0.28f;
        lamp.setBounds(boundsX + rad, boundsY + rad, size, h);
    }

    @Override
    public final void onIntChanged(int id) {
        Callback owner = this.owner;
        if (owner != null) {
            Widget host = (MixerPanel2) owner;
            NodeType config = this.config;
            int screenId = config.typeCode;
            ActivityNavigator context = host.context;
            AbstractScreen current = context.currentActivity;
            // Open the screen numbered by the node type code, with its layout as arguments, unless
            // it is already showing with the same arguments
            if (current != null && (screenId != current.screenId || !current.matchesState(config.layout))) {
                AbstractScreen next = context.app.getComponent(screenId);
                if (next != null) {
                    next.lockMode = 2;
                    DevsonObject args = config.layout;
                    if (args != null) {
                        next.onStart(args.copy());
                    }
                    context.show(next);
                }
            }
        }
    }

    @Override
    public final boolean isFocusable() {
        tabView.isFocusable();
        return true;
    }

    public abstract void bindModel(ProcessorModule slot, MixerBase<?> binding);
}

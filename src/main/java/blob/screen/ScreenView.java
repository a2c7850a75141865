package blob.screen;

import blob.backend.GlThreadLock;
import blob.backend.ScreenMetrics;
import blob.camera.Camera;
import blob.events.StageView;
import blob.menu3.ItemList;
import blob.netheader.AppConfigurator;
import blob.popup.BasePopup;
import blob.render.MeshNode;
import blob.render2.BatchRenderer;
import blob.sections.OscMessageCodec;
import blob.stage.Actor;
import blob.stage.Stage;
import blob.ui3.Widget;

import com.badlogic.gdx.utils.Scaling;

import java.util.ArrayList;

/**
 * The stage that holds the whole UI: the header bar (selector) above the shown screen's content,
 * with the open popups over both, all in stateHolder. Changes to that tree run on the main thread
 * through the tasks below. The pending bounds are the last ones handed to the layout, so a rebuilt
 * view can be laid out the same way. The widget tree is drawn through the root group's one actor.
 */
public class ScreenView extends Stage {
    public final StageView host;
    public final ActivityNavigator navigator;
    public final GlThreadLock input;
    public final ItemList selector;
    public final ComposedView stateHolder;
    public int pendingX;
    public int pendingY;
    public int pendingWidth;
    public int pendingHeight;

    public ScreenView(StageView host, ActivityNavigator navigator, BatchRenderer batch, GlThreadLock input, OscMessageCodec codec) {
        super(screenViewport(), batch);
        this.host = host;
        this.navigator = navigator;
        this.input = input;
        this.selector = new ItemList(navigator, codec);
        this.stateHolder = new ComposedView(navigator, selector, this);
        TreeActor tree = new TreeActor();
        tree.parent = rootGroup;
        rootGroup.children.add(tree);
        tree.setStage(this);
    }

    /**
     * The root group's actor for the widget tree, so drawing the stage draws the whole UI.
     */
    public final class TreeActor extends Actor {
        @Override
        public void draw(BatchRenderer batch, float parentAlpha) {
            stateHolder.render(batch, parentAlpha);
        }
    }

    /**
     * The viewport the stage starts with: the screen's size, stretched to the window. The owner
     * replaces it with its own camera once the view is built.
     */
    public static MeshNode screenViewport() {
        ScreenMetrics metrics = AppConfigurator.cacheStore;
        MeshNode viewport = new MeshNode();
        viewport.mesh = Scaling.stretch;
        viewport.width = metrics.width;
        viewport.height = metrics.height;
        viewport.camera = new Camera();
        return viewport;
    }

    /**
     * Releases the whole widget tree: header, content and popups.
     */
    @Override
    public void dispose() {
        stateHolder.disposeAll();
        super.dispose();
    }

    /**
     * A two-pointer double tap. When the user's settings allow it, it opens the same popup as a
     * click on the header's title.
     */
    public void onDoubleTapPopup(int cookie, Object source) {
        if (host.context.config.globalSettings.userAppSettings.doubleTapPopupEnabled) {
            selector.headerView.onIntChanged(cookie);
        }
    }

    /**
     * Closes a popup: it leaves the open popups when it takes touch or force is set, and is
     * disposed with that.
     */
    public final class OpenItemTask implements Runnable {
        public final BasePopup popup;
        public final boolean force;

        public OpenItemTask(BasePopup popup, boolean force) {
            this.popup = popup;
            this.force = force;
        }

        @Override
        public void run() {
            stateHolder.removeListener(popup, force);
        }
    }

    /**
     * Shows a popup on top of the others, laid out over the whole view.
     */
    public final class LoadDetailTask implements Runnable {
        public final BasePopup popup;

        public LoadDetailTask(BasePopup popup) {
            this.popup = popup;
        }

        @Override
        public void run() {
            ComposedView holder = stateHolder;
            ArrayList popups = holder.listeners;
            synchronized (popups) {
                if (popups.contains(popup)) {
                    return;
                }
                popups.add(popup);
                holder.addChild(popup);
            }
            popup.setBounds(holder.boundsX, holder.boundsY, holder.boundsWidth, holder.boundsHeight);
        }
    }

    /**
     * Replaces the content under the header; the old content is disposed. The content stays below
     * the open popups.
     */
    public final class ShowTask implements Runnable {
        public final Widget content;

        public ShowTask(Widget content) {
            this.content = content;
        }

        @Override
        public void run() {
            ComposedView holder = stateHolder;
            synchronized (holder.listeners) {
                Widget old = holder.overlay;
                if (old == content) {
                    return;
                }
                int index = holder.children.indexOf(old);
                holder.removeChild(old);
                holder.overlay = content;
                holder.children.add(index < 0 ? Math.min(1, holder.children.size()) : index, content);
            }
            holder.setBounds(holder.boundsX, holder.boundsY, holder.boundsWidth, holder.boundsHeight);
        }
    }
}

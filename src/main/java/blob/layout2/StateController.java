package blob.layout2;

import blob.devson.DevsonObject;
import blob.e4.ObservingInfo;
import blob.gesture.SimpleActorGroup;
import blob.listeners.IntListener;
import blob.mixer9.Element;
import blob.prefs.PanelLayout;
import blob.routing.ActionAdapter;
import blob.screen.ActivityNavigator;

/**
 * Side panel of the layout editor that shows the settings form of the selected item. The form
 * edits a copy of the item's properties; each written key is read back into the item, and the
 * listener then rebuilds the item's view.
 */
public final class StateController extends SimpleActorGroup {

    /**
     * Told after an edit has been applied to the attached item.
     */
    public interface Listener {
        void refreshLayout();
    }

    public Element element;
    public Listener listener;
    public ObservingInfo settings;
    public PanelLayout form;

    public StateController(ActivityNavigator context) {
        super(context);
    }

    /**
     * Detaches the item and drops its form. Nothing is written back here; every edit was applied
     * when it was made.
     */
    public final void reset() {
        PanelLayout form = this.form;
        if (form != null) {
            removeChild(form);
            this.form = null;
        }
        this.element = null;
        this.listener = null;
        this.settings = null;
    }

    /**
     * Builds the form of element over a snapshot of its properties. group is true when the item
     * stands for the pending group of several items; actions is the editor's item action
     * handler, which the form leaves to the editor's own menu.
     */
    public final void attach(Element element, boolean group, Listener listener, IntListener actions) {
        this.element = element;
        this.listener = listener;
        this.settings = new ObservingInfo(element.writeProperties(), new ActionAdapter(0, this, element));
        this.form = new PanelLayout(this.context, element.createSettingsPanel(this.settings));
        addChild(this.form);
    }

    /**
     * Lays the form out again once bounds exist.
     */
    public final void refreshState() {
        if (this.boundsWidth > 0) {
            updateLayout();
        }
    }

    /**
     * Reads the edited properties back into the item. An edit that arrives after reset, or for
     * another snapshot, is ignored.
     */
    public final void applySetting(ObservingInfo info, String key) {
        Element element = this.element;
        if (element == null || info != this.settings) {
            return;
        }
        DevsonObject properties = info.info;
        element.readProperties(properties.getInt(0, "v"), properties);
        if (this.listener != null) {
            this.listener.refreshLayout();
        }
    }

    @Override
    public final void updateLayout() {
        PanelLayout form = this.form;
        if (form != null) {
            form.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
        }
    }
}

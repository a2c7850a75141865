package blob.templateactions;

import blob.layouts.LayoutsScreen;
import blob.layouts3.ControlParam;
import blob.layouts3.LayoutProvider;
import blob.listeners.IntListener;
import blob.notify.MixService;

import org.dranevik.mixingstation.gdx.app.customization.layout.CustomLayoutManager;

/**
 * Button listener whose job is picked by kind. Kind 12 (the "Yes" of layouts.ActionDispatcher's
 * "Apply Template" dialog; the only kind created) replaces the template layouts with the default
 * set of the chosen template, as the setup wizard does, and lists the layouts again.
 */
public final class TemplateActions implements IntListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public TemplateActions(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onIntChanged(int which) {
        LayoutsScreen.LayoutsPanel panel = (LayoutsScreen.LayoutsPanel) first;
        ControlParam template = (ControlParam) second;
        MixService service = panel.context.app.config;
        CustomLayoutManager layouts = service.customLayouts;
        // An index the manager does not know removes the old template layouts and gives null.
        LayoutProvider provider = layouts.createDefaultLayouts(template.index);
        if (provider != null) {
            provider.setup(service);
        }
        panel.refreshLayouts(layouts);
    }
}

/*
 * Bundles three deferred actions behind one IntListener: the constructor stores an opcode and
 * three untyped arguments, and onIntChanged casts those arguments according to the opcode and runs
 * the matching action. Opcode 0 asks for confirmation before applying a template to a layouts
 * panel. Opcode 1 deletes a theme and notifies a listener. Any other opcode hands a channel action
 * to a timeline. The int passed to onIntChanged is ignored; only the stored opcode picks the
 * branch.
 */
package blob.layouts;

import blob.catalog.ChannelInfo;
import blob.listeners.IntListener;
import blob.strings2.Strings;
import blob.screen.ActivityNavigator;
import blob.actions.ActionDescriptor;
import blob.customization.ActionTimeline;
import blob.popup.MessageDialog;
import blob.templateactions.TemplateActions;
import blob.layouts3.ControlParam;
import blob.ui3.Widget;

import org.dranevik.mixingstation.gdx.app.customization.layout.CustomLayoutManager;
import org.dranevik.mixingstation.gdx.app.customization.layout.LayoutTheme;

public final class ActionDispatcher implements IntListener {
    public final int opcode;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;

    public ActionDispatcher(Object first, Object second, Object third, int opcode) {
        this.opcode = opcode;
        this.firstArg = first;
        this.secondArg = second;
        this.thirdArg = third;
    }

    @Override
    public final void onIntChanged(int x) {
        final int opcode = this.opcode;
        final Object first = this.firstArg;
        final Object second = this.secondArg;
        final Object third = this.thirdArg;
        // The argument types must match the opcode. A mismatch is not caught at construction and
        // only fails with a ClassCastException when the listener fires.
        switch (opcode)
        {
            case 0: {
                LayoutsScreen.LayoutsPanel panel = (LayoutsScreen.LayoutsPanel) first;
                ActivityNavigator navigator = (ActivityNavigator) second;
                ControlParam template = (ControlParam) third;
                Object[] args = {template.label};
                // Every "{0}" in the localized text is replaced by the template label. The
                // template is applied only through the Yes button's TemplateActions with code 12;
                // No does nothing.
                MessageDialog dlg = new MessageDialog(navigator, Strings.get("layout.applyTemplate").replace("{0}", args[0].toString()));
                dlg.setCancelButton("No", null);
                dlg.setPositiveButton("Yes", new TemplateActions(12, panel, template));
                dlg.titleLabel.setText("Apply Template");
                dlg.show();
                break;

            }
            case 1: {
                CustomLayoutManager layoutManager = (CustomLayoutManager) first;
                LayoutTheme theme = (LayoutTheme) second;
                IntListener listener = (IntListener) third;
                layoutManager.themes.remove(theme);
                // The theme's rules are also taken out of the shared palette buffer, so its
                // styling stops applying; the listener is then called with 0 to report the change.
                Widget.PALETTE.buffer.rules.removeAll(theme.rules);
                listener.onIntChanged(0);
                break;
            }

            default: {
                ActionTimeline.ActionStrip strip = (ActionTimeline.ActionStrip) first;
                ChannelInfo info = (ChannelInfo) second;
                ActionDescriptor action = (ActionDescriptor) third;
                ActionTimeline timeline = strip.owner;
                // The channel and action are wrapped in a target with a null third value and sent
                // to the strip's owning timeline with the value -2.
                ActionTimeline.ActionTarget target = new ActionTimeline.ActionTarget(info, action, null);
                timeline.onItemValue(-2, target);
                break;
            }


        }
    }


}

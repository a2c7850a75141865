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

/**
 * One listener type for several actions, chosen by opcode. The types of the three arguments depend
 * on the opcode, and a mismatch fails with a ClassCastException. The action value passed to
 * onAction is never read.
 */
public final class ActionDispatcher implements IntListener {
    public final int opcode;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;

    public ActionDispatcher(Object f, Object s, Object t, int opcode) {
        this.opcode = opcode;
        this.firstArg = f;
        this.secondArg = s;
        this.thirdArg = t;
    }

    @Override
    public final void onIntChanged(int x) {
        final int opcode = this.opcode;
        final Object f = this.firstArg;
        final Object s = this.secondArg;
        final Object t = this.thirdArg;
        switch (opcode)
        {
            case 0: {
                LayoutsScreen.LayoutsPanel block1 = (LayoutsScreen.LayoutsPanel) f;
                ActivityNavigator order = (ActivityNavigator) s;
                ControlParam context = (ControlParam) t;
                Object[] root = {context.label};
                // "{0}" in the localized text is replaced by the template name.
                MessageDialog dlg = new MessageDialog(order, Strings.get("layout.applyTemplate").replace("{0}", root[0].toString()));
                dlg.setCancelButton("No", null);
                // "Yes" applies the template through TemplateActions 12. "No" only closes the
                // dialog.
                dlg.setPositiveButton("Yes", new TemplateActions(12, block1, context));
                dlg.titleLabel.setText("Apply Template");
                dlg.show();
                break;

            }
            case 1: {
                CustomLayoutManager index = (CustomLayoutManager) f;
                LayoutTheme disable = (LayoutTheme) s;
                IntListener cuiLayout = (IntListener) t;
                // The theme's styles are also removed from the shared registry, then the third
                // argument is told with action 0.
                index.themes.remove(disable);
                Widget.PALETTE.buffer.rules.removeAll(disable.rules);
                cuiLayout.onIntChanged(0);
                break;
            }

            // Every opcode other than 0 and 1 lands here and posts the chosen item to the picker
            // with code -2.
            default: {
                ActionTimeline.ActionStrip tf = (ActionTimeline.ActionStrip) f;
                ChannelInfo info = (ChannelInfo) s;
                ActionDescriptor o = (ActionDescriptor) t;
                ActionTimeline om = tf.owner;
                ActionTimeline.ActionTarget tfJ = new ActionTimeline.ActionTarget(info, o, null);
                om.onItemValue(-2, tfJ);
                break;
            }


        }
    }


}

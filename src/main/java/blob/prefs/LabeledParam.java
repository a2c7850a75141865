/*
 * Base for preference rows. It holds a name label, a "?" help button and a tooltip area around one
 * child control of type T, which subclasses assign. createDrawable stacks the child and help
 * button, puts the name label above them and splits that padded content with the tooltip. canUse
 * gates writes from subclasses. Pressing the help button reaches onIntChanged, which builds a help
 * popup. Rows sort by name, ignoring case.
 */
package blob.prefs;

import blob.fxpanel.ObjectFactory;
import blob.netheader.MultiFactory;
import blob.strip5.InputView;
import blob.util2.ParamMarker;
import blob.session.Dialogs;
import blob.surface.PaflFactory;
import blob.gesture.SimpleActorGroup;
import blob.layout4.ColumnLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.overlay.Overlay;
import blob.listeners.IntListener;
import blob.mixer28.AbstractMixerScreen;
import blob.popup.MessagePopupMenu;
import blob.popup.PopupMenu;
import blob.f0.Dimens;
import blob.screen.ActivityNavigator;
import blob.strings2.Strings;
import blob.shapes.StyledArea;
import blob.textlabel.TextLabel;
import blob.ui3.Widget;

import java.util.ArrayList;

public class LabeledParam<T extends Widget> extends SimpleActorGroup implements IntListener,
    Comparable {

    /**
     * Taken from the navigator's app at construction, and used only by canUse.
     */
    public final AbstractMixerScreen settings;
    public final InputView helpButton;
    public final TextLabel nameLabel;
    public final StyledArea tooltip;
    public boolean helpEnabled;
    public T child;
    public String helpText;

    public LabeledParam(ActivityNavigator c) {
        super(c);
        helpButton = new InputView(context, "?", 0);

        settings = c.app.context;
        nameLabel = new TextLabel(context, "");
        tooltip = new StyledArea(context);

        // The help button reports to this row, and those presses arrive at onIntChanged.
        helpButton.parentListener = this;
        addChild(tooltip);
        addChild(nameLabel);
        addChild(helpButton);
    }

    @Override
    public final Overlay createDrawable() {
        final float s = Dimens.spacing;
        ColumnLayout layout = new ColumnLayout(s, 0);

        // pos the help indicator + description
        final float xq = Dimens.labelWidth;
        final float yq = Dimens.labelHeight;
        // For example, labelWidth 40 and labelHeight 20 put the button at (20, 12) and the name
        // label at y 16.
        helpButton.setPosition(xq / 2, yq * 0.6f);

        // label
        final TextLabel nameLabel = this.nameLabel;
        nameLabel.position.y = yq * 0.80f;

        // Subclasses must set child before layout runs. The base constructor leaves it null.
        layout.addChild(child);
        if(helpButton.visible) layout.addChild(helpButton);

        final ArrayList list = ObjectFactory.finishLayout(layout);
        ColumnLayout outer = MultiFactory.addAndCreateEntry(list, layout, 0, 0f);
        outer.mode = 2;
        outer.alignment = 0;

        PaddingLayout label = PaflFactory.createFader(nameLabel, 0f);
        label.bottom = 0f;
        label.asLayout();
        outer.addChild(label);

        PaddingLayout padded = new PaddingLayout((Overlay) list.get(0));
        padded.setPadding(s);
        padded.asLayout();
        outer.addChild(new SplitLayout(padded, tooltip));

        outer.asLayout();
        final float contentWidth = outer.size.x;
        return outer;
    }

    public final boolean canUse() {
        // Refuses only when helpEnabled is set and the settings screen is not hiding settings. In
        // that case a pro-only dialog appears and the caller must skip its write.
        if(helpEnabled && !settings.shouldHideSettings()) {
            Dialogs.showProOnly();
            return false;
        }
        return true;
    }

    public final void setHelpText(@ParamMarker String helpText) {
        this.helpText = helpText;
        // Null hides the help button. Any non-null text shows it, so onIntChanged has text to
        // open.
        boolean shouldShow = helpText != null;
        helpButton.visible = shouldShow;
    }

    @Override
    public final void onIntChanged(int deltaTime) {
        final String text = helpText;
        // With no help text a press does nothing.
        if(text == null) return;

        // helpText is a key that Strings resolves to the shown message.
        final String message = Strings.get(text);
        PopupMenu grp = new MessagePopupMenu(context, "Help", message);

        final TextLabel label = nameLabel;
        CharSequence id = label.text;
        // For example, a row named Latency gets the title "Help: Latency".
        String title = "Help: " + id;

        grp.titleLabel.setText(title);
        grp.removeFromParent();
    }

    @Override
    public final int compareTo(Object o) {
        // Comparing with anything other than a LabeledParam throws ClassCastException.
        LabeledParam item = (LabeledParam) o;
        CharSequence a = this.nameLabel.text;
        CharSequence b = item.nameLabel.text;

        // Names that differ only in case compare equal and return 0.
        return a.toString().compareToIgnoreCase(b.toString());
    }
}

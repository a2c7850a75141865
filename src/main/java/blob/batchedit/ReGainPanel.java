/*
 * Edits the Re-Gain scope settings held in the app settings through a popup. ReGainContent copies
 * five fields of a ReGainSettings into boolean holders and binds each holder to a toggle button.
 * It writes the holders back into that same settings object only when its getRoot runs, so
 * toggling alone leaves the settings unchanged. The outer panel fetches the settings from the
 * AppSettings it is given, stacks the content and a help label in a column, and reports a fixed
 * height.
 */
package blob.batchedit;

import blob.f0.Dimens;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.data.console.extras.regain.ReGainSettings;
import org.dranevik.mixingstation.core.settings.global.AppSettings;
import blob.screen.ActivityNavigator;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.overlay.Overlay;
import blob.layout4.PaddingLayout;
import blob.gesture.SimpleActorGroup;
import blob.strip5.SoloButton;
import blob.shapes.StyledArea;
import blob.popup.PopupMenu;
import blob.layout4.SplitLayout;
import blob.pref.ValueHolder;
import blob.netheader.NetHeaderBase;
import blob.textlabel.TextLabel;
import blob.fxpanel.ObjectFactory;
import blob.netheader.MultiFactory;
import blob.surface.PaflFactory;

public final class ReGainPanel extends PopupMenu {
    public static final class ReGainContent extends SimpleActorGroup {
        public final ValueHolder<Boolean> sendFilterFlag;
        public final ValueHolder<Boolean> mainFlag;
        public final ValueHolder<Boolean> otherMainsFlag;
        public final ValueHolder<Boolean> gateFlag;
        public final ValueHolder<Boolean> compFlag;
        public final TextLabel scopeLabel = new TextLabel(context, "Re-Gain Scope", 1, 2);
        public final SoloButton sendsButton = new SoloButton(context, "Sends");
        public final SoloButton lrButton = new SoloButton(context, "LR");
        public final SoloButton otherMainsButton = new SoloButton(context, "Other mains");
        public final SoloButton gateButton = new SoloButton(context, "Gate");
        public final SoloButton compButton = new SoloButton(context, "Compressor");
        public final StyledArea scopeMeter = new StyledArea(context);
        public final ReGainSettings settings;

        public ReGainContent(ActivityNavigator navigator, ReGainSettings settings) {
            super(navigator);
            this.settings = settings;
            // sendFilter is an int in the settings and only the value 1 reads as on. So 0, 2 or -1
            // all start the Sends toggle off, and getRoot then writes back 0.
            sendFilterFlag = new ValueHolder<>(settings.sendFilter == 1);
            mainFlag = new ValueHolder<>(settings.adjustMain);
            otherMainsFlag = new ValueHolder<>(settings.adjustOtherMains);
            gateFlag = new ValueHolder<>(settings.adjustGate);
            compFlag = new ValueHolder<>(settings.adjustComp);
            addChild(scopeMeter);
            addChild(scopeLabel);
            addChild(sendsButton);
            addChild(lrButton);
            addChild(otherMainsButton);
            addChild(gateButton);
            addChild(compButton);
            // Each toggle is bound to its own holder. getRoot reads the holders, not the buttons,
            // so a button's state reaches the settings only through this binding.
            sendsButton.bindStateAndShow(sendFilterFlag, true);
            lrButton.bindStateAndShow(mainFlag, true);
            otherMainsButton.bindStateAndShow(otherMainsFlag, true);
            gateButton.bindStateAndShow(gateFlag, true);
            compButton.bindStateAndShow(compFlag, true);
        }

        // Lays the scope toggles out in a four-column grid, together with the scope label and the scope area.
        @Override
        public final Overlay createDrawable() {
            float pad = Dimens.GAP;
            ExpandLayout l = new ExpandLayout(pad, 4);
            // Buttons enter the grid in this order, not the order they were added as children, so
            // the first row reads Sends, Gate, Compressor, LR and Other mains follows.
            l.addChild(sendsButton);
            l.addChild(gateButton);
            l.addChild(compButton);
            l.addChild(lrButton);
            l.addChild(otherMainsButton);

            ArrayList panels = ObjectFactory.finishLayout(l);

            ColumnLayout columnLayout = MultiFactory.addAndCreateEntry(panels, l, 0, 0.0F);
            columnLayout.alignment = 2;
            columnLayout.fill = 0;
            TextLabel labels = scopeLabel;
            if (labels != null) {
                PaddingLayout labelLayout = PaflFactory.createFader(labels, 0.0F);
                labelLayout.bottom = 0.0F;
                labelLayout.pack();
                columnLayout.addChild(labelLayout);
            }
            // The first entry returned for the finished grid is wrapped in padding and paired with
            // the scope area in a split. The split is added to the column after the label.
            Overlay top = (Overlay) panels.get(0);
            PaddingLayout pl = new PaddingLayout(top);
            pl.setPadding(pad);
            pl.pack();
            columnLayout.addChild(new SplitLayout(pl, scopeMeter));
            columnLayout.pack();
            float preferredHeight = columnLayout.preferredSize.x;
            return columnLayout;
        }

        @Override
        public final void getRoot() {
            // Copies the five holders back into the settings before the base method runs, with
            // sendFilter stored as 1 or 0.
            settings.adjustComp = compFlag.value;
            settings.adjustGate = gateFlag.value;
            settings.adjustMain = mainFlag.value;
            settings.adjustOtherMains = otherMainsFlag.value;
            settings.sendFilter = sendFilterFlag.value ? 1 : 0;
            super.getRoot();
        }
    }

    public final TextLabel helpLabel = new TextLabel(context, "To use Re-Gain press the associated button in the gain popup", 1, 2);
    public final ReGainContent content;

    public ReGainPanel(ActivityNavigator navigator, NetHeaderBase settings) {
        super(navigator);
        // The cast requires settings to be an AppSettings, and any other NetHeaderBase throws
        // ClassCastException here. The content keeps and edits the ReGainSettings object returned
        // here.
        final var reGain = ((AppSettings) settings).getReGain();
        content = new ReGainContent(navigator, reGain);
        setTitle("Re-Gain Settings");
        addChild(content);
        addChild(helpLabel);
    }

    @Override
    public final void layoutItems(float x, float y, float w, float h) {
        // A new column is built on every layout pass, with the content first and the help label
        // second, then fitted to the bounds given.
        ColumnLayout column = new ColumnLayout(Dimens.GAP, 0);
        column.alignment = 1;
        column.addChild(content);
        column.addChild(helpLabel);
        column.pack();
        column.setBounds(x, y, w, h);
    }

    @Override
    public final float computeHeight(float width, float maxHeight) {
        // The height is five row heights, whatever width or maxHeight is passed.
        return Dimens.ROW_HEIGHT * 5f;
    }
}

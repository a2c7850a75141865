/*
 * A popup panel that lays out four labelled columns of channel options (Channel, Preamp, Dynamics,
 * Main) with an Apply button beneath them. The constructor creates and attaches every widget once.
 * layoutItems rebuilds the column layouts on each pass and fits them into the given bounds. When
 * the Apply button reports to this panel, onIntChanged writes the held boolean into the link
 * section and closes the popup.
 */
package blob.mixerui;

import blob.shapes.StyledArea;
import blob.strip5.InputView;
import blob.strip5.SoloButton;
import blob.sections.LinkSection;
import blob.handlers.ConsoleSettingsFactory;
import blob.handlers.DataFactory;
import blob.listeners.IntListener;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.DistributedLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.popup.PopupMenu;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;
import blob.surface.PaflFactory;
import blob.textlabel.TextLabel;
import blob.pref.ValueHolder;
import blob.ui3.Widget;

import java.util.ArrayList;

public final class ChannelStripPanel extends PopupMenu implements IntListener {


    /**
     * The caller must assign this before the apply path runs, because onIntChanged dereferences it
     * without a null check.
     */
    public LinkSection linkSection;
    /**
     * Sits on the bottom row of the layout. The constructor makes this panel its parentListener,
     * which routes its reports to onIntChanged.
     */
    public final InputView applyButton = new InputView(this.context, "Apply", 0);
    public final SoloButton linkButton = new SoloButton(context, "Link");
    public final TextLabel mainLabel = new TextLabel(context, "Main");
    public final SoloButton faderMuteButton = new SoloButton(context, "Fader, Mute");
    public final SoloButton panButton = new SoloButton(context, "Pan");
    public final StyledArea mainSpacer = new StyledArea(context);

    public final TextLabel dynamicsLabel = new TextLabel(context, "Dynamics");
    public final SoloButton sideChainButton = new SoloButton(context, "Side-Chain");
    public final StyledArea dynamicsSpacer = new StyledArea(context);
    public final TextLabel preampLabel = new TextLabel(context, "Preamp");
    public final SoloButton gainButton = new SoloButton(context, "Gain, +48V");

    public final SoloButton polarityButton = new SoloButton(context, "Polarity");
    public final StyledArea preampSpacer = new StyledArea(context);
    public final TextLabel channelLabel;
    public final TextLabel insertLabel;
    public final StyledArea channelSpacer;
    /**
     * Starts as false. onIntChanged copies whatever it holds at that moment into
     * linkSection.enabled.
     */
    public final ValueHolder<Boolean> valueHolder;


    public ChannelStripPanel(ActivityNavigator navigator) {
        super(navigator);
        this.channelLabel = new TextLabel(this.context, "Channel");
        this.insertLabel = new TextLabel(this.context, "Insert, HPF, Delay, Gate, Comp, PEQ, Sends, Assignments", 1, 2);
        this.channelSpacer = new StyledArea(this.context);
        this.valueHolder = new ValueHolder<Boolean>(false);
        // Every widget is attached here exactly once, spacers first. layoutItems only positions
        // them.
        addChild(this.channelSpacer);
        addChild(this.preampSpacer);
        addChild(this.dynamicsSpacer);
        addChild(this.mainSpacer);
        addChild(this.channelLabel);
        addChild(this.insertLabel);
        addChild(this.linkButton);
        addChild(this.preampLabel);
        addChild(this.gainButton);
        addChild(this.polarityButton);
        addChild(this.dynamicsLabel);
        addChild(this.sideChainButton);
        addChild(this.mainLabel);
        addChild(this.faderMuteButton);
        addChild(this.panButton);
        addChild(this.applyButton);
        applyButton.parentListener = this;
    }

    @Override
    public final void onIntChanged(int selectedIndex) {
        // Passes this panel as the second argument to set, then dismisses the popup in the same
        // call.
        this.linkSection.enabled.set(this.valueHolder.value, this);
        dismiss();
    }

    @Override
    public final float computeHeight(float width, float height) {
        // Fixed at four units, whatever width and height are passed in.
        return Dimens.unit * 4.0F;
    }

    @Override
    public final void layoutItems(float x, float y, float width, float height) {
        // The border layout holds the four columns in its centre and the apply button at its
        // bottom, then takes the full x, y, width, height rectangle.
        BorderLayout borderLayout = new BorderLayout(Dimens.spacing);
        DistributedLayout distributedLayout = new DistributedLayout(1);
        ArrayList widgetList;
        ColumnLayout colL;
        PaddingLayout label;
        Widget widget;
        PaddingLayout fader05;
        float padding;
        float columnLeft;


        distributedLayout.spacing = Dimens.spacing;
        colL = new ColumnLayout(Dimens.spacing, 0);
        // Shifts the insert label down 1.6 units before it joins the channel column.
        insertLabel.position.y = Dimens.unit * 1.6f;
        colL.addChild(insertLabel);
        colL.addChild(linkButton);
        // finishLayout returns the column's widgets. Element 0 is read further down, so this list
        // must not be empty.
        widgetList = blob.fxpanel.ObjectFactory.finishLayout(colL);
        padding = Dimens.spacing;
        // The returned column replaces colL, so the alignment and fill settings apply to that new
        // object rather than to the one built above.
        colL = blob.netheader.MultiFactory.addAndCreateEntry(widgetList, colL, 0, 0.0f);
        colL.alignment = 2;
        colL.fill = 0;

        if (channelLabel != null) {
            // The heading is wrapped with zero bottom padding and placed above the padded first
            // widget, which is split against the column's spacer.
            label = PaflFactory.createFader(channelLabel, 0.0f);
            label.bottom = 0.0f;
            label.asLayout();
            colL.addChild(label);
        }
        widget = (Widget) widgetList.get(0);
        fader05 = new PaddingLayout(widget);
        fader05.setPadding(padding);
        fader05.asLayout();
        colL.addChild(new SplitLayout(fader05, channelSpacer));
        colL.asLayout();
        columnLeft = colL.left;
        // The channel column gets weight 1.0, against 0.7 for each of the other three columns.
        distributedLayout.addChild(colL, 1.0f);


        // The preamp column repeats the same steps with the gain and polarity buttons and the
        // preamp spacer.
        colL = new ColumnLayout(Dimens.spacing, 0);
        colL.addChild(gainButton);
        colL.addChild(polarityButton);
        widgetList = blob.fxpanel.ObjectFactory.finishLayout(colL);
        padding = Dimens.spacing;
        colL = blob.netheader.MultiFactory.addAndCreateEntry(widgetList, colL, 0, 0.0f);
        colL.alignment = 2;
        colL.fill = 0;

        if (preampLabel != null) {
            label = PaflFactory.createFader(preampLabel, 0.0f);
            label.bottom = 0.0f;
            label.asLayout();
            colL.addChild(label);
        }
        widget = (Widget) widgetList.get(0);
        fader05 = new PaddingLayout(widget);
        fader05.setPadding(padding);
        fader05.asLayout();
        colL.addChild(new SplitLayout(fader05, preampSpacer));
        colL.asLayout();
        columnLeft = colL.left;
        distributedLayout.addChild(colL, 0.7f);


        // The dynamics column holds only the side-chain button, so element 0 of widgetList is that
        // button's entry.
        colL = new ColumnLayout(Dimens.spacing, 0);
        colL.addChild(sideChainButton);
        widgetList = blob.fxpanel.ObjectFactory.finishLayout(colL);
        padding = Dimens.spacing;
        colL = blob.netheader.MultiFactory.addAndCreateEntry(widgetList, colL, 0, 0.0f);
        colL.alignment = 2;
        colL.fill = 0;
        if (dynamicsLabel != null) {
            label = PaflFactory.createFader(dynamicsLabel, 0.0f);
            label.bottom = 0.0f;
            label.asLayout();
            colL.addChild(label);
        }
        widget = (Widget) widgetList.get(0);
        fader05 = new PaddingLayout(widget);
        fader05.setPadding(padding);
        fader05.asLayout();
        colL.addChild(new SplitLayout(fader05, dynamicsSpacer));
        colL.asLayout();
        columnLeft = colL.left;
        distributedLayout.addChild(colL, 0.7f);



        // The main column repeats the pattern with the fader/mute and pan buttons.
        colL = new ColumnLayout(Dimens.spacing, 0);
        colL.addChild(faderMuteButton);
        colL.addChild(panButton);
        widgetList = blob.fxpanel.ObjectFactory.finishLayout(colL);
        padding = Dimens.spacing;
        colL = blob.netheader.MultiFactory.addAndCreateEntry(widgetList, colL, 0, 0.0f);
        colL.alignment = 2;
        colL.fill = 0;
        if (mainLabel != null) {
            label = PaflFactory.createFader(mainLabel, 0.0f);
            label.bottom = 0.0f;
            label.asLayout();
            colL.addChild(label);
        }
        widget = (Widget) widgetList.get(0);
        fader05 = new PaddingLayout(widget);
        fader05.setPadding(padding);
        fader05.asLayout();
        colL.addChild(new SplitLayout(fader05, mainSpacer));
        colL.asLayout();
        columnLeft = colL.left;
        distributedLayout.addChild(colL, 0.7f);

        // Lays out the finished row of columns before it becomes the centre child.
        distributedLayout.asLayout();
        borderLayout.centerChild = distributedLayout;
        borderLayout.bottomChild = applyButton;
        borderLayout.setBounds(x, y, width, height);
    }
}

/*
 * Editor panel for one processor band. It holds a header row with a change tracker, a model lookup
 * and a tool group, plus a bottom group and an AbstractBandHolder in the center. bind(MixerBase,
 * ...) attaches an RtaSession, binds the lookup and the holder to the slot, then calls bind(Node2,
 * ...), which applies and shows the value from getValue or hides the editor when there is none.
 * setActive switches an expanded mode that hides header controls and drops the header row from
 * updateLayout.
 */
package blob.bandeditor;

import blob.shapes.StyledArea;
import blob.model.Binder2;
import blob.model.Node2;
import blob.overlay.Overlay;
import blob.effects10.EffectBase;
import blob.equalizer7.IndexedEqualizer;
import blob.equalizer7.ValueHolder;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.listeners.SoloListener;
import blob.controls5.LookupView;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.binding7.Slot;
import blob.screen.ActivityNavigator;
import blob.rta2.RtaSession;
import blob.strip5.SoloButton;
import blob.f0.Dimens;
import blob.ui3.Widget;
import blob.handlers.ConsoleSettingsFactory;
import blob.handlers.DataFactory;

import java.util.ArrayList;

public abstract class AbstractEditor<P, T extends Widget & SoloListener>
    extends EffectBase
    implements ValueHolder<P>, ModelFactory<T>, Binder2 {

    /**
     * Created by the abstract createHolder during construction, before subclass field initializers
     * run.
     */
    public final AbstractBandHolder<T> holder;
    public ProcessorModule target;
    public RtaSession binding;
    public final SoloButton.OnOffSoloButton changeTracker;
    public final LookupView modelView;
    public final StyledArea toolGroup;
    public final StyledArea bottomGroup;
    /**
     * Set by setActive; while true, updateLayout builds no header row.
     */
    public boolean expanded;

    public abstract void applyValue(P value);

    public abstract AbstractBandHolder<T> createHolder();

    /**
     * Hook deciding what fills the layout's center; the default puts the band holder there.
     */
    public void setContent(BorderLayout layout) {
        layout.centerChild = this.holder;
    }

    /**
     * Hook for subclasses to add header children; the default adds nothing.
     */
    public void layoutExtras(BorderLayout layout, ColumnLayout column) {

    }

    public AbstractEditor(ActivityNavigator navigator) {
        super(navigator);
        changeTracker = new SoloButton.OnOffSoloButton(context);
        modelView = new LookupEditor(context, "Model") {{
            delegate.mode = 2;
        }};
        toolGroup = new StyledArea(context);
        bottomGroup = new StyledArea(context);
        holder = createHolder();
        visible = false;
        addChild(bottomGroup);
        addChild(toolGroup);
        addChild(changeTracker);
        addChild(modelView);
        addChild(holder);
    }

    @Override
    public final void updateLayout() {
        float spacing = Dimens.spacing;
        BorderLayout layout = new BorderLayout(spacing);

        // The header row is hidden while the editor is expanded.
        if(!expanded) {
            float headingIndent = Dimens.spacing;
            BorderLayout header = new BorderLayout(headingIndent);
            ColumnLayout leftControls = new ColumnLayout(spacing, 0);

            leftControls.addChild(changeTracker);
            // The lookup only takes header space while its delegate is visible.
            if(modelView.delegate.isVisible()) {
                leftControls.addChild(modelView);
            }

            layoutExtras(header, leftControls);
            ArrayList list = blob.fxpanel.ObjectFactory.finishLayout(leftControls);
            float columnGap = Dimens.spacing;
            ColumnLayout rightControls = blob.netheader.MultiFactory.addAndCreateEntry(list, leftControls, 0, 0.0f);

            rightControls.alignment = 2;
            rightControls.fill = 0;
            PaddingLayout padded = new PaddingLayout((Overlay) list.get(0));
            padded.setPadding(columnGap);
            padded.asLayout();
            rightControls.addChild(new SplitLayout(padded, toolGroup));
            rightControls.asLayout();
            float columnWidth = rightControls.preferredSize.x;
            header.centerChild = rightControls;
            header.measureWidth();
            layout.topChild = header;
        }
        setContent(layout);
        ArrayList list = new ArrayList<>();
        float panelGap = Dimens.spacing;
        list.add(layout);
        ColumnLayout controls = new ColumnLayout(0.0f, 0);
        controls.alignment = 2;
        controls.fill = 0;
        PaddingLayout padded = new PaddingLayout((Overlay) list.get(0));
        padded.setPadding(panelGap);
        padded.asLayout();
        controls.addChild(new SplitLayout(padded, bottomGroup));
        controls.asLayout();
        float controlsWidth = controls.preferredSize.x;
        // The panel is inset by spacing at top and bottom: with boundsY 0, height 100 and spacing
        // 8 it gets y 8 and height 84.
        controls.setBounds(boundsX, boundsY + spacing, boundsWidth, boundsHeight - spacing * 2.0f);
    }

    /**
     * Refreshes visibility from getValue; a null value hides the editor without calling
     * applyValue.
     */
    @Override
    public final void bind(Node2 source, String id, Object tag) {
        changeTracker.getRoot();
        P value = this.getValue();

        if(value == null) {
            visible = false;
        }
        else {
            this.applyValue(value);
            visible = true;
        }
    }

    /**
     * Expanding hides the change tracker and tool group. The lookup is only toggled when its
     * valueSource is non-null, and the holder gets the same flag.
     */
    @Override
    public void setActive(boolean active) {
        expanded = active;
        changeTracker.visible = !active;
        toolGroup.visible = !active;
        if(modelView.valueSource != null) {
            modelView.setVisible(!active);
        }
        holder.setActive(active);
    }

    /**
     * node must not be null, since its settings are attached to the new session. A null slot hides
     * the lookup and makes the holder look its model up without a slot option. The final call
     * refreshes this editor's own visibility.
     */
    public final void bind(MixerBase linkRegistry, ProcessorModule node, Slot slot, String id) {
        target = node;
        RtaSession newSession = new RtaSession(this, id);

        binding = newSession;
        newSession.attach(node.settings);
        AbstractBandHolder<T> bandArea = holder;
        LookupView lookup = modelView;

        if(slot == null) {
            lookup.setVisible(false);
            bandArea.bind(linkRegistry, node, null, id);
        }
        else {
            lookup.bindValueSource(slot);
            bandArea.bind(linkRegistry, node, slot, id);
        }

        this.bind(null, id, this);
    }

    /**
     * A null equalizer gives a null slot, which takes the no-lookup path of bind.
     */
    public void bindWith(String id, IndexedEqualizer equalizer, ProcessorModule node, MixerBase<?> model) {
        Slot bundleData = (equalizer != null) ? equalizer.getIndex() : null;
        this.bind(model, node, bundleData, id);
    }

    /**
     * Teardown also detaches the session created in bind.
     */
    @Override
    public void getRoot() {
        super.getRoot();
        RtaSession session = binding;
        if(session != null) {
            session.detach();
        }
    }

    /**
     * The model lookup of this editor. Opening it asks the editor for the model of each option,
     * so LookupView reaches the editor through this class.
     */
    public class LookupEditor extends LookupView {
        public final AbstractEditor<P, T> editor = AbstractEditor.this;

        public LookupEditor(ActivityNavigator navigator, String title) {
            super(navigator, title);
        }
    }
}

/*
 * Hosts one band's swappable content widget and rebuilds it when the bound processor module or
 * index slot changes. bind(MixerBase, ...) stores the module, mixer and slot, attaches a fresh
 * RtaSession, then calls bind(Node2, ...). That call asks the content ModelFactory for a model and
 * hands it to swapContent. swapContent picks an empty, keyed or model-made widget, tears down the
 * old delegate, lets owner push state and bounds into the new one, and has the subclass bind it
 * through applyTo. BandHolder and PlainHolder differ in the widgets they create and the equalizer
 * value they bind.
 */
package blob.bandeditor;

import blob.model.Binder2;
import blob.model.Node2;
import blob.tabs.DelegatingWidget;
import blob.tabs.FixedBox;
import blob.overlay.Releasable;
import blob.effects10.ChartPanel;
import blob.effects10.ModuleView;
import blob.equalizer7.EqualizerBase;
import blob.equalizer7.EqualizerModel;
import blob.equalizer7.ValueHolder;
import blob.listeners.SoloListener;
import blob.mixsession.MixerBase;
import blob.mixer28.AbstractMixerScreen;
import blob.module.ProcessorModule;
import blob.binding7.Slot;
import blob.d5.Option;
import blob.processor.ProcessorFactory;
import blob.screen.ActivityNavigator;
import blob.rta2.RtaSession;
import blob.track.BaseStrip;
import blob.ui3.Widget;

public abstract class AbstractBandHolder<T extends Widget & SoloListener>
    extends DelegatingWidget<T> implements SoloListener, Updater<T>, Binder2
{

    /**
     * Zero means the content always comes from the model's createView. Any other index lets a
     * non-null string key in the model's lock select createForKey instead.
     */
    public final int index;
    public final Widget content;
    /**
     * Receives the update and layout calls in swapContent and defaults to this holder.
     * AbstractBandPanel replaces it with itself, so new content is sized by the panel and gets no
     * active state pushed.
     */
    public DelegatingWidget owner = this;
    public ProcessorModule target;
    public MixerBase<?> model;
    public boolean active;
    /**
     * When null, bind(Node2, ...) looks the model up without a slot option.
     */
    public Slot<Integer> indexSource;
    public RtaSession binding;
    public final ProcessorFactory processors;

    /**
     * Starts with a HolderBase placeholder delegate and stays hidden until a subclass applyTo
     * decides visibility; view must also be a Widget, since it is stored as content.
     */
    public AbstractBandHolder(ActivityNavigator navigator, ModelFactory<T> view, int index)
    {
        super(navigator, (T) new HolderBase(navigator));
        this.content = (Widget) view;
        this.index = index;
        this.processors = navigator.app.context.engine;
        visible = false;
    }

    @Override
    public final void update(T widget) {
        widget.setActive(active);
    }

    @Override
    public final void layout(Widget widget) {
        widget.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }

    public abstract T createForKey(String key);

    public abstract T createEmpty();

    public abstract void applyTo(T widget);

    /**
     * Example: with index 2 and a model whose lock is a non-null key, createForKey(key) builds the
     * content. With index 0 the same model goes through createView, and a null model gives
     * createEmpty.
     */
    public final void swapContent(ListenableModel linkedModel) {
        Widget nextContent;

        if(linkedModel == null) {
            nextContent = createEmpty();
        } else {
            int index = this.index;
            if (index != 0) {
                String key = (String) linkedModel.lock;
                if (key != null) {
                    nextContent = createForKey(key);
                } else {
                    nextContent = linkedModel.createView(context);
                }
            } else {
                nextContent = linkedModel.createView(context);
            }
        }

        // The old delegate is torn down through getRoot and disposeAll before the new widget takes
        // its place.
        Releasable holder = this.delegate;
        if(holder != null) {
            holder.getRoot();
            delegate.disposeAll();
        }

        ((Updater) this.owner).update(nextContent);
        this.applyTo((T) nextContent);
        float width = boundsWidth;
        // Layout is only applied when this holder already has a positive width.
        if(width > 0.0f) {
            ((Updater) this.owner).layout(nextContent);
        }

        // The delegate is replaced last, so the old widget stays current until the new one is set
        // up.
        this.delegate = (T) nextContent;
    }

    @Override
    public final void bind(Node2 source, String id, Object tag) {
        Slot<Integer> slotRef = this.indexSource;
        int index = this.index;
        ProcessorFactory factory = this.processors;
        Widget view = this.content;
        // Without an index source the model is looked up with an empty option.
        if(slotRef == null) {
            Option lookup = new Option("", Integer.MIN_VALUE, Integer.MIN_VALUE);
            swapContent(((ModelFactory) view).createModel(factory, lookup, index));
        }
        else {
            // The slot's current value picks which option of its parameter is passed to the model
            // factory.
            int slotIndex = slotRef.get();
            this.swapContent(((ModelFactory) view).createModel(factory, this.indexSource.getParameter().getOptionAt(slotIndex), index));
        }
    }

    /**
     * Stores the flag for later swaps and forwards it to the current delegate; while the
     * HolderBase placeholder is shown, the forward does nothing.
     */
    @Override
    public final void setActive(boolean active) {
        this.active = active;
        ((SoloListener) delegate).setActive(active);
    }

    /**
     * node must not be null, because its settings are attached to the new session. Any earlier
     * session is detached first, and the final bind call rebuilds the content at once.
     */
    public final void bind(MixerBase linkRegistry, ProcessorModule node, Slot slot, String id) {
        target = node;
        model = linkRegistry;
        indexSource = slot;
        if(binding != null) {
            binding.detach();
        }
        RtaSession newSession = new RtaSession(this, id);
        binding = newSession;
        newSession.attach(node.settings);
        bind(null, id, this);
    }

    /**
     * Placeholder delegate shown until the first swapContent; it ignores setActive.
     */
    public static final class HolderBase extends FixedBox implements SoloListener {
        @Override
        public final void setActive(boolean active) {
        }

        public HolderBase(ActivityNavigator navigator) {
            super(navigator);
        }
    }

    /**
     * After the inherited teardown, the session attached in bind is detached.
     */
    @Override
    public final void getRoot() {
        super.getRoot();
        RtaSession session = binding;
        if(session != null) {
            session.detach();
        }
    }

    public static final class BandHolder
        extends AbstractBandHolder
    {
        public final Widget valueHolder;

        public BandHolder(ActivityNavigator navigator, ModelFactory<BaseStrip<EqualizerModel>> modelFactory, int index, ValueHolder<EqualizerModel> valueHolder) {
            super(navigator, modelFactory, index);
            this.valueHolder = (Widget) valueHolder;
        }

        @Override
        public final Widget createEmpty() {
            return new AltEditor(context);
        }

        @Override
        public final Widget createForKey(String key) {
            return new ChartPanel(context, key, 0);
        }

        /**
         * Hides the holder when the value holder gives no EqualizerModel. Otherwise it binds the
         * strip with the stored module and mixer and copies the strip's visibility to the holder.
         */
        @Override
        public final void applyTo(Widget widget) {
            BaseStrip strip = (BaseStrip) widget;
            EqualizerModel eq = (EqualizerModel) ((ValueHolder) valueHolder).getValue();

            if(eq == null) {
                setVisible(false);
            }
            else {
                strip.bindState(eq, target, model);
                setVisible(strip.visible);
            }
        }
    }

    public static final class PlainHolder
        extends AbstractBandHolder
    {
        public final Widget valueHolder;

        public PlainHolder(ActivityNavigator navigator, ModelFactory<BaseStrip<EqualizerBase>> modelFactory, int index, ValueHolder<EqualizerBase> valueHolder) {
            super(navigator, modelFactory, index);
            this.valueHolder = (Widget) valueHolder;
        }

        @Override
        public final Widget createEmpty() {
            return new ItemEditor(context);
        }

        @Override
        public final Widget createForKey(String key) {
            return new ModuleView(context, key);
        }

        /**
         * Same as BandHolder.applyTo, except that with no EqualizerBase the strip itself is hidden
         * too.
         */
        @Override
        public final void applyTo(Widget widget) {
            BaseStrip strip = (BaseStrip) widget;
            EqualizerBase equalizer = (EqualizerBase) ((ValueHolder) valueHolder).getValue();

            if(equalizer == null) {
                setVisible(false);
                strip.visible = false;
            }
            else {
                strip.bindState(equalizer, target, model);
                setVisible(strip.visible);
            }
        }
    }
}

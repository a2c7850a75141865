/*
 * Assembles a ChannelSection for one pipeline channel: a name slot whose key depends on the
 * pipeline's location, a color value, an optional headamp page and optional snake routing. Snake
 * routing means enable, USB and source slots with their source groups and a page selector, and is
 * skipped for preview pipelines. Each preference slot created here is also put into a registry:
 * pipeline.engine for headamp slots, this section's own registry for snake slots. The public flags
 * headampEnabled and snakeEnabled are read only inside build, so they must be set before build is
 * called.
 */
package blob.sections;

import blob.headamp.ActionDispatcher;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.FactoryChannel;
import blob.dynamics2.SinkSection;
import blob.param.curve.ParamCurveSet;
import blob.mixsession.MixerBase;
import blob.mixsession.PreampControl;
import blob.model.TypedKey;
import blob.module.ProcessorModule;
import blob.pages.DefaultPage;
import blob.pages.PageSelector;
import blob.pipeline.SessionPipeline;
import blob.pref.DefaultingValue;
import blob.pref.PrefFactory;
import blob.pref.ScopedNumericValue;
import blob.binding4.BooleanIntProperty;
import blob.dispatch2.Registry;
import blob.console2.ConsoleSession;
import blob.scales.SignalSourceList.SignalSourceProvider;
import blob.binding7.Slot;
import blob.routing13.Binding;
import blob.routing13.ValueSourceFactory;
import blob.tree.TreeNode;
import blob.validate.BooleanField;
import blob.validate.MaxLengthValidator;
import blob.validate.Validator;

public final class DSnakeSection extends FactoryChannel<ChannelSection, SessionPipeline> {

    public final String channelName;
    public static final TypedKey<PreampControl> dSnakeParam = new TypedKey<PreampControl>(PreampControl.class, "dSnake");
    public static final TypedKey<Integer> dSnakeSrcParam = TypedKey.intKey("dSnakeSrc");
    public static final Validator[] dSnakeDefaults = new Validator[]{
            new BooleanField(false),
            new MaxLengthValidator(6)
    };
    public boolean snakeEnabled;
    public boolean headampEnabled;

    public final ChannelSection build() {
        SessionPipeline pipeline = factory;
        // Location id 8 keys the name by pipeline.index under chName/2/, and any other location
        // keys it by cachedLevel under chName/0/; for example index 3 at location 8 gives
        // "#chName/2/3".
        String node = pipeline.location.id == 8
                ? "#" + "chName/2/" + pipeline.index
                : "#" + "chName/0/" + pipeline.cachedLevel;

        ChannelSection root = new ChannelSection();
        Slot<String> sub = bindString(node, "", dSnakeDefaults);
        // The name slot is bound with an empty default and the dSnakeDefaults validators, and
        // DefaultingValue supplies channelName as the fallback.
        root.setName(new DefaultingValue<String>(sub, channelName, false));

        Integer defaultValue = 7;
        ParamCurveSet curves = this.curves;
        ActionDispatcher dispatcher = new ActionDispatcher(21, curves);
        root.setColor(new ScopedNumericValue<Integer>(null, null, defaultValue, null, dispatcher));

        // Headamp slots come from the session's prefs and go to pipeline.engine, whereas the snake
        // slots below use this section's prefs and registry.
        if (this.headampEnabled) {
            DefaultPage page = new DefaultPage();
            ConsoleSession session = pipeline.session;
            PrefFactory prefs = session.prefs;
            // With cachedLevel 4 the gain key is "6/8/4" and the phantom key "6/14/4"; gain
            // defaults to 0 on the session's step curve.
            String gainKey = "6/8/" + pipeline.cachedLevel;
            Slot<Float> gain = prefs.scopedFloatPref(gainKey, 0.0F, session.routing.stepCurve);
            page.setGain(gain);
            Registry registry = pipeline.engine;
            registry.put(gain);

            Slot<Boolean> phantom = session.prefs.booleanPref("6/14/" + pipeline.cachedLevel, false);
            page.setPhantom(phantom);
            registry.put(phantom);

            page.getModel().resetState();
            page.getModel().key = "headamp";
            root.addContainerChild(page, false);
        }

        // A preview pipeline gets no snake slots, sources or selector even when snakeEnabled is
        // true.
        if (this.snakeEnabled && !pipeline.preview) {
            String enabledKey = "6/7/" + pipeline.cachedLevel;
            PrefFactory prefs = this.prefs;
            Slot<Boolean> snakeEnabledSlot = prefs.booleanPref(enabledKey, false);
            root.bindValue("dSnakeEn", snakeEnabledSlot).resetState();
            Registry registry = this.registry;
            registry.put(snakeEnabledSlot);

            Slot<Boolean> usb = prefs.booleanPref("6/6/" + pipeline.cachedLevel, false);
            root.bindValue("usb", usb).resetState();
            registry.put(usb);

            String sourceKey = "6/24/" + pipeline.cachedLevel;
            int index = pipeline.index;
            ProcessorModule module = pipeline.output;
            MixerBase<?> mixer = this.mixer;
            SignalSourceProvider sourceProvider = new SignalSourceProvider(1, mixer, module);

            // The snake source defaults to this channel's own pipeline.index, and its choices come
            // from a provider built with 1, while the Local switch below uses one built with 0.
            Slot<Integer> snakeSource = prefs.intPref(sourceKey, index, sourceProvider);
            registry.put(snakeSource);

            // The raw source slot is still bound under the dSnakeSrc name, but locked,
            // flag-cleared, hidden and given order 20.
            TreeNode sourceNode = root.bindValue(dSnakeSrcParam.name, snakeSource);
            sourceNode.setLocked();
            sourceNode.clearFlags();
            sourceNode.setHidden();
            sourceNode.order = 20;

            SignalSourceProvider signalSourceProvider = new SignalSourceProvider(0, mixer, pipeline.output);
            // The switch folds the enable and USB flags into one integer, 0 off, 1 enabled, 2 USB,
            // listens to both slots and writes both back when it is set.
            TriStateSwitch modeSwitch = new TriStateSwitch(snakeEnabledSlot, usb, signalSourceProvider);

            ValueSourceFactory sourceFactory = new ValueSourceFactory(modeSwitch, null, "");
            SinkSection localSink = new SinkSection("Local", new Binding[]{sourceFactory});
            ValueSourceFactory snakeSourceFactory = new ValueSourceFactory(snakeSource, null, "");
            // Two source groups are offered: Local, fed by the three-state switch, and dSnake, fed
            // by the snake source slot.
            root.setSources(new SinkSection[]{localSink, new SinkSection("dSnake", new Binding[]{snakeSourceFactory})});

            // Source selection is a BooleanIntProperty over snakeEnabledSlot, built with the
            // values 1 and 0.
            BooleanIntProperty sourceSelect = new BooleanIntProperty(snakeEnabledSlot, 1, 0, null);
            root.setSourceSelect(sourceSelect);

            // The page selector follows snakeSource over the mixer's headamp channels and is added
            // under the dSnake key.
            PageSelector selector = new PageSelector(pipeline, snakeSource, mixer.headampChannels);
            selector.getModel().resetState();
            root.addNamed(selector, dSnakeParam);
        }
        return root;
    }

    public DSnakeSection(SessionPipeline factory, String channelName) {
        super(factory);
        this.channelName = channelName;
    }
}

/*
 * Builds many small pieces of the console model and its user interface from one class that
 * implements a set of single-method factory, mapper, filter and label interfaces. The `mode` given
 * at construction picks the branch in `accept`, `get(Object)`, `getLabel` and `get()`. The other
 * instance methods behave the same in every mode. The static helpers use no instance state at all.
 */
package blob.routing;

import blob.batch.ExtendedBatch;
import blob.batch.VertexBatch;
import blob.channelactions.ActionPage;
import blob.console5.ByteArrayCodec;
import blob.preset6.BlockBuilderA;
import blob.console3.SessionLabelsB;
import blob.theme3.ControlFactory;
import blob.dispatch2.Element;
import blob.dispatch2.ElementFactory;
import blob.dynamics10.CompressorUnit;
import blob.dynamics10.DynamicsPlugin;
import blob.dynamics10.ExpanderModule;
import blob.dynamics2.ParamKeys;
import blob.elements.LabelProvider;
import blob.equalizer7.EqualizerModel;
import blob.equalizer3.BandSetImpl;
import blob.bindings3.FieldFactory;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import blob.modelvariant.Labels;
import blob.listeners.IntListener;
import blob.module.ProcessorModule;
import blob.module.SettingFilter;
import blob.param.curve.FloatMapper;
import blob.param.curve.HasLabel;
import blob.param.curve.TextLabel;
import blob.param4.Parameter2;
import blob.pipeline.StageSupplier;
import blob.stages.ChannelProcessor;
import blob.stages.PlainProcessor;
import blob.stages.Stage;
import blob.routing24.Router;
import blob.presets11.ParameterRestorer;
import blob.routing13.GroupList;
import blob.routing13.SourceBuilder;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.screen.ActivityNavigator;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.nodes2.FinalStage;
import blob.nodes2.ResettableStage;
import blob.strips4.ChannelStrip;
import blob.css.Stylesheet;
import blob.util2.Supplier;
import blob.messages4.AckMessage;
import blob.messages4.SysexMessage;
import blob.tree.TreeNode;
import blob.binding4.PropertyFactory;

public final class ModuleFactory implements

        Supplier.Mapper, ParameterRestorer.ValueConverter,

        StageSupplier, IntListener, HasLabel, Supplier.Combiner, SettingFilter, ElementFactory,

        SourceBuilder.IndexMapper, Router.Factory, FloatMapper {

  /**
   * Fixed at construction. Only `accept`, `get(Object)`, `getLabel` and `get()` read it, and each
   * of them sends any value it does not list to its default branch.
   */
  public final int mode;

  public ModuleFactory(int mode) {
    this.mode = mode;
  }

  @Override
  public final float mapValue(float mix) {
    // A linear scale by 20, so 0.5 becomes 10.0 and 1.0 becomes 20.0.
    return 20 * mix;
  }

  @Override
  public final float convert(float start, Parameter2 input) {
    // Hands back `start` unchanged and never reads `input`.
    return start;
  }

  @Override
  public final void onIntChanged(int panelIndex) {
    int tabIndex = ActionPage.AssignPanel.DEFAULT_FLAGS;
  }

  public static String cardName(int value) {

    // Maps the codes 1 to 10 to display names. Any other code reaches `throw null`, which raises a
    // NullPointerException.
    switch (value) {
      case 5:
        return "ADAT";
      case 4:
        return "MADI";
      case 9:
        return "Rocknet";
      case 2:
        return "Ethersound";
      case 3:
        return "Ace";
      case 10:
        return "Waves";
      case 8:
        return "Dante";
      case 6:
        return "Mini-Multiout";
      case 1:
        return "Not Fitted";
      case 7:
        return "UMAN";
      default:
        throw null;
    }
  }

  /**
   * Stores `previous` in `sources` and only then returns a new group built from `name`, `index`
   * and `label`. A caller that chains these calls commits each finished group at the moment it
   * starts the next one.
   */
  public static <T extends SignalSource> SignalGroup<T> wrapList(GroupList<T> sources, SignalGroup<T> previous, String name, int index, String label) {
    sources.addGroup(previous);
    return new SignalGroup<>(name, index, label);
  }

  public static PropertyFactory.FloatValueBinding wrapPair(FieldFactory owner, FieldFactory factory, Parameter2 label) {
    return new PropertyFactory.FloatValueBinding(factory, label);
  }

  @Override
  public final Element create2(ChannelStrip strip) {

    return new LabelProvider(strip);
  }

  @Override
  public final VertexBatch create(Router renderer) {
    // Once `create` returns, the batch draws through the mesh assigned below.
    VertexBatch batch = new ExtendedBatch(renderer, 25000, 50000, 14);
    // A non-static mesh with room for 25000 vertices and 150000 indices, six times the vertex
    // limit. Each ColorPacked attribute takes one float, so the layout adds up to 3 + 1 + 2 + 3 +
    // 4 + 1 = 14 floats per vertex.
    batch.mesh = new Mesh(false, 25000, 150000,
            new VertexAttribute[]{
                    new VertexAttribute(Usage.Position, 3, "a_position"),
                    new VertexAttribute(Usage.ColorPacked, 4, "a_color"),
                    new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0"),
                    new VertexAttribute(Usage.Generic, 3, "a_size"),
                    new VertexAttribute(Usage.Generic, 4, "a_rad"),
                    new VertexAttribute(Usage.ColorPacked, 4, "a_bCol")
            });
    return batch;
  }

  @Override
  public final boolean accept(String key, TreeNode node) {
    boolean value;
    // Each mode excludes one kind of key. Mode 14 excludes the joined mix/pan key, mode 15
    // excludes every key that starts with the delay name, and any other mode excludes the joined
    // mix/level key. `node` is never read.
    switch (mode) {
      case 14:
        value = key.equals(ByteArrayCodec.join(ParamKeys.MIX, ((ParamKeys.StereoKeys) null).PAN));
        break;
      case 15:
        value = key.startsWith(ParamKeys.DELAY.name);
        break;
      default:
        value = key.equals(ByteArrayCodec.join(ParamKeys.MIX, ParamKeys.LEVEL));
        break;
    }
    // The result is negated, so a matching key is rejected (false) and every other key passes
    // (true).
    return !value;
  }

  @Override
  public final Object combine(Object action, Object page) {
    // Both arguments are cast. Objects of any other types end in a ClassCastException.
    return ControlFactory.createValueSlider((ActivityNavigator) action, (Stylesheet.Rule) page);
  }

  @Override
  public final Object get(Object thing) {
    // Each branch casts `thing` to the type it needs. Modes 11 and 21 ignore `thing`, and any mode
    // not listed builds a compressor from a `DynamicsPlugin`.
    switch (mode) {
      case 4:
        ParameterRestorer linker = (ParameterRestorer) thing;
        // Both stages share the same restorer. One works under "link" and the other under "gCfg".
        Stage[] stages = {new PlainProcessor(linker, "link", "link"), new ChannelProcessor(linker, "gCfg", null)};
        return new Stage.CompositeStage(stages);

      case 1:
        ChannelStrip strip = (ChannelStrip) thing;
        return new Labels(strip);
      case 2:
        ChannelStrip sr = (ChannelStrip) thing;
        return new SessionLabelsB(sr);
      case 5:
        ProcessorModule module = (ProcessorModule) thing;
        // Mode 5 finds its equalizer model by looking up "fba" in the module's document, while
        // mode 10 uses the module's `eq2` field directly.
        EqualizerModel model = (EqualizerModel) module.document.findChildContainer("fba");
        return new BandSetImpl(model);
      case 10:
        ProcessorModule s = (ProcessorModule) thing;
        EqualizerModel shared = s.eq2;
        return new BandSetImpl(shared);

      case 11:
        return new SysexMessage((byte) 2, (byte) 32);
      case 16:
        // Unboxing a null `thing` throws a NullPointerException.
        byte b = (Byte) thing;
        return new AckMessage(b);
      case 21:
        return new SysexMessage((byte) 30, (byte) 32);
      case 22:
        byte command = (Byte) thing;
        return new BlockBuilderA(command, 2);
      case 27:
        DynamicsPlugin plugin = (DynamicsPlugin) thing;
        return new ExpanderModule(plugin);
      default:
        DynamicsPlugin plugin2 = (DynamicsPlugin) thing;
        return new CompressorUnit(plugin2);
    }
  }

  @Override
  public final int map(SourceBuilder.SourceContext holder) {
    int value;
    // The index keeps the low bits, and side 1 sets bit 31. For example, index 3 on side 1 gives
    // 0x80000003, which is -2147483645; on any other side the index is returned as it is.
    value = holder.index;
    // type 1 is flagged in the sign bit
    if (holder.side == 1) {
      value |= 0x80000000;
    }
    return value;
  }

  @Override
  public final Parameter2 getLabel() {
    // Mode 9 offers three speed steps and every other mode offers six model steps. In each
    // `Option`, both numbers equal the step's position.
    Option[] values;
    switch (mode) {
      case 9:
        values = new Option[]{new Option("Slow", 0, 0), new Option(
                "Medium", 1, 1), new Option("Fast", 2, 2),
        };
        return new SteppedSlider("Speed", values);
      default:
        values = new Option[]{new Option("Manual Peak", 0, 0), new Option(
                "Manual RMS", 1, 1), new Option("Auto Opto", 2, 2), new Option(
                "Auto Punch", 3, 3), new Option("16T", 4, 4), new Option(
                "16 VU", 5, 5),
        };
        return new SteppedSlider("Model", values);
    }
  }

  @Override
  public final Object get() {
    // Mode 6 builds `FinalStage(1)`, and every other mode builds `ResettableStage(2)`.
    switch (mode) {
      case 6:
        return new FinalStage(1);
      default:
        return new ResettableStage(2);
    }
  }
}

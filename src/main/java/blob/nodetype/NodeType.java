/*
 * Describes one kind of processing node: a type code, a size, a label, an optional tag and an
 * Acceptor that decides which ProcessorModule values belong to the kind. Static factory methods
 * build the fixed kinds with their codes and filters, and each subclass supplies its panel through
 * createView. heightFor gives the height for a module, which is the size unless a subclass
 * overrides it. layout, scale and renderer stay mutable and are set after construction, as
 * createIndexed does with layout.
 */
package blob.nodetype;

import blob.descriptor.Descriptor;
import blob.devson.DevsonObject;
import blob.dynamics2.ParamKeys;
import blob.editor.mixer.BasePanel;
import blob.effects16.EffectModelAdapter;
import blob.effects16.EffectTypeAdapter;
import blob.effects9.DeEsserSpec;
import blob.effects9.MbCompSpec;
import blob.model.Node2;
import blob.launcher.ComponentFactory;
import blob.limiter.LimiterSpec;
import blob.module.ProcessorModule;
import blob.registry.NodeFactory;
import blob.presetgrid.CallbackAdapter;
import blob.patching.RoutingFactory;
import blob.screen.ActivityNavigator;
import blob.console5.SwitchableEffect;

import java.util.Objects;

public abstract class NodeType {
  public final int typeCode, size;
  public int scale;
  public final String label;
  public final Acceptor filter;
  public final String tag;

  public DevsonObject layout;

  public Node2 renderer;

  /**
   * Tag-based constructor: the filter is not passed in but created as a CallbackAdapter from this
   * instance and the tag.
   */
  public NodeType(String label, int typeCode, int size, String tag) {
    this.typeCode = typeCode;
    this.size = size;
    this.label = label;
    this.tag = tag;
    this.filter = new CallbackAdapter(7, this, tag);
  }

  public static AssignmentType createAssignment() {
    return new AssignmentType(69, 8, "ASSIGNMENT", new NodeFactory(10));
  }

  public static ConfigType createConfig() {
    return new ConfigType(9, 8, "CONFIG", new RoutingFactory(12 + 1));
  }

  public static CompType createComp(Descriptor descriptor) {
    return new CompType("Comp".toUpperCase(), 11 + 1, 8, "dyn");
  }

  public static DeEsserSpec createGate() {
    return new DeEsserSpec(9 + 1, 8, "GATE", "gate", 1);
  }

  public static SwitchableEffect createEq() {
    return new SwitchableEffect(39 + 1, 8, "EQ", "geq", 1);
  }

  /**
   * Records the index in a fresh DevsonObject under "idx" and builds the tag from the inserts key
   * name, a dot and the index, so index 2 gives that name followed by ".2"; layout is assigned
   * after construction.
   */
  public static IndexedType createIndexed(int index, String label) {
    final DevsonObject c = new DevsonObject();
    c.putInt(index, "idx");
    final IndexedType t = new IndexedType(label, ParamKeys.InsertKeys.INSERTS.name+"."+index, index);
    t.layout = c;
    return t;
  }

  public static LimiterSpec createLimiter() {
    return new LimiterSpec(72, 8, "Limiter", ParamKeys.LIMITER.name, 1);
  }

  public static MainType createMain() {
    return new MainType(13 + 1, 8, "MAIN", new EffectModelAdapter(21+1));
  }

  public static OverviewType createOverview() {
    return new OverviewType(7 + 1, 6, "OVERVIEW", new ComponentFactory(16+1));
  }

  public static MbCompSpec createPeq() {
    return new MbCompSpec(10 + 1, 8, "EQ", "peq", 1);
  }

  public static SendsType createSends() {
    return new SendsType(12 + 1, 8, "SENDS", new EffectTypeAdapter(23+1));
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) return true;

    if (!(obj instanceof NodeType)) return false;
    final NodeType other = (NodeType) obj;

    // layout takes part in equality through deepEquals, but hashCode leaves it out, so equal types
    // still hash alike and a hash does not change when layout is reassigned.
    return typeCode == other.typeCode && size == other.size && Objects.equals(label, other.label)
           && Objects.equals(tag, other.tag) && Objects.deepEquals(layout, other.layout);
  }

  @Override
  public int hashCode() {
    return Objects.hash(typeCode, size, label, tag);
  }

  /**
   * Filter-based constructor: the caller supplies the filter and the tag stays null, so equals
   * compares such types on code, size, label and layout.
   */
  public NodeType(int typeCode, int size, String label, Acceptor filter) {
    this.typeCode = typeCode;
    this.size = size;
    this.label = label;
    this.tag = null;
    this.filter = filter;
  }

  /**
   * Creates the panel for nodes of this type.
   *
   * @param context The context.
   *
   * @return The new panel, or null.
   */
  public abstract BasePanel createView(ActivityNavigator context);

  /**
   * The default ignores the module and returns the size given at construction.
   */
  public int heightFor(ProcessorModule source) {
    return size;
  }

  /**
   * A filter function which accepts or rejects a {@link ProcessorModule}.
   */
  public interface Acceptor {
    boolean accepts(ProcessorModule object);
  }
}

package blob.routing;

import blob.effects.quad.EffectBase;
import blob.mixer20.Bus;

/**
 * Fixed layout numbers for this table. Every getter returns a constant and ignores `source`.
 */
public final class RouteTable extends TableLayout {

  public RouteTable(EffectBase source) {
    super(source);
  }

  @Override
  public final int getStride() {
    return 35;
  }

  @Override
  public final int getHeaderSize() {
    return 25;
  }

  @Override
  public final int getItemSize() {
    return 26;
  }

  @Override
  public final int getRowCount() {
    return 13;
  }

  @Override
  public final int getColumnStart() {
    return 14;
  }

  @Override
  public final int getRowStart() {
    return 9;
  }

  @Override
  public final int getEntryStart() {
    return 10;
  }

  @Override
  public final int getEntryCount() {
    return 11;
  }

  @Override
  public final int getTotalSize() {
    return 15;
  }

  @Override
  public final int getFirstIndex() {
    return 41;
  }

  @Override
  public final int getLastIndex() {
    return 42;
  }

  @Override
  public final int getMaxLength() {
    return 12;
  }

  @Override
  public final int getPadding() {
    return 17;
  }

  @Override
  public final Column[] getColumns() {
    // Both master columns take `source.master`. Only their second and third `Column` arguments
    // (0/5 and 1/6) set them apart.
    // The table is built over a console model whose buses carry these names.
    EffectBase source = (EffectBase) this.source;
    Bus stereoMaster = source.master;
    Bus monoMaster = source.master;
    Bus aux = source.aux;
    Bus fx = source.stereoAux;
    Bus matrix = source.matrix;
    Bus mono = source.mono;
    Bus main = source.stereoGroup;
    Bus group = source.group;
    Bus external = source.main;
    Bus solo = source.stereoMatrix;

    // Group's fourth value is derived from main. With 8 main channels, groups start at 16.
    return new Column[]{
      new Column(stereoMaster, 0, 5, 0),
      new Column(monoMaster, 1, 6, 0),
      new Column(aux, 0, 18, 0),
      new Column(fx, 0, 19, 0),
      new Column(matrix, 0, 20, 0),
      new Column(mono, 0, 21, 0),
      new Column(main, 0, 22, 0),
      // groups share the main column and start after two entries per main channel
      new Column(group, 0, 22, main.count * 2),
      new Column(external, 0, 23, 0),
      new Column(solo, 0, 24, 0)
    };
  }
}

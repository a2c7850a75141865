/*
 * Supplies the display texts of one channel strip. Most methods build a text through
 * BusViewCoordinator.prefixed or StringDecoder.decode from a fixed numeric key, and a few pick the
 * key from the bus id of the strip's location. The range and label methods append a decoded
 * separator and a one-based number to the strip's base name. buildTypeName derives that base name
 * from the strip's bus id and index. Bus ids outside the handled ones yield null.
 */
package blob.digico;

import blob.busview.BusViewCoordinator;
import blob.handlers.DataFactory;
import blob.dispatch2.Element;
import blob.mixer20.Bus;
import blob.strings.StringDecoder;
import blob.strips4.ChannelStrip;

public final class ChannelNameFormatter implements Element {
  @Override
  public String name() {
    // Ids 4 and 5 share one text, ids 0 and 8 each have their own, and any other id returns null.
    int uniqueNumber = from.location.id;
    if (uniqueNumber == 0) {
      return BusViewCoordinator.prefixed(this, new StringBuilder(), -26072664385744L);
    } else if (uniqueNumber == 5 || uniqueNumber == 4) {
      return BusViewCoordinator.prefixed(this, new StringBuilder(), -26158563731664L);
    } else if (uniqueNumber == 8) {
      return BusViewCoordinator.prefixed(this, new StringBuilder(), -26227283208400L);
    } else {
      return null;
    }
  }

  @Override
  public String pathText() {
    return BusViewCoordinator.prefixed(this, new StringBuilder(), -27498593528016L);
  }

  @Override
  public String trailingText() {
    return BusViewCoordinator.prefixed(this, new StringBuilder(), -26257347979472L);

  }

  @Override
  public String noteText() {
    // Id 0 gets one text and every other id gets the second one.
    int n = from.location.id;
    {
      if (n == 0) {
        return BusViewCoordinator.prefixed(this, new StringBuilder(), -26394786932944L);
      }
      return BusViewCoordinator.prefixed(this, new StringBuilder(), -26480686278864L);
    }
  }

  @Override
  public String helpText() {
    return BusViewCoordinator.prefixed(this, new StringBuilder(), -28396241692880L);
  }

  @Override
  public String queryText() {
    return BusViewCoordinator.prefixed(this, new StringBuilder(), -27116341438672L);
  }

  @Override
  public String tooltip() {
    return BusViewCoordinator.prefixed(this, new StringBuilder(), -28499320907984L);

  }

  @Override
  public String formatLabel(int uniqueNumber, Bus busType) {
    // Both arguments are ignored, so the text depends only on the key.
    return StringDecoder.decode(-27021852158160L);
  }

  /**
   * The strip whose bus location and index feed every id check and the base name.
   */
  public final ChannelStrip<?> from;

  public ChannelNameFormatter(ChannelStrip from) {
    this.from = from;
  }

  /**
   * Maps bus ids 0, 4, 5 and 8 to a key and lets DataFactory.appendDecoded combine it with the
   * number. Any other id returns null before anything is decoded.
   */
  public static String buildTypeName(int num, Bus busType) {
    long key;
    switch (busType.id) {
      case 0:
        key = -29414148942032L;
        break;
      case 4:
        key = -29487163386064L;
        break;
      case 5:
        key = -29547292928208L;
        break;
      case 8:
        key = -29616012404944L;
        break;
      default:
        return null;
    }
    return DataFactory.appendDecoded(key, new StringBuilder(), num, 1);


  }


  /**
   * Takes the bus and the number from the strip itself, not from any argument of the label
   * methods. It returns null when the strip's bus id is not 0, 4, 5 or 8.
   */
  public final String getBaseName() {
    Bus busType = from.location;
    int num = from.index;
    return buildTypeName(num, busType);
  }

  @Override
  public String subtitle() {
    return StringDecoder.decode(-29409853974736L);
  }

  @Override
  public String errorText() {
    return BusViewCoordinator.prefixed(this, new StringBuilder(), -27588787841232L);
  }

  @Override
  public String groupLabel(Bus busType, int roStart, int roEnd) {
    String separator;
    // Bus id 5 gets its own separator and every other id gets a shared one. The label is built
    // from roStart alone.
    if (busType.id != 5) {
      separator = StringDecoder.decode(-26837168564432L);
    } else {
      separator = StringDecoder.decode(-26807103793360L);
    }
    return labelFor(roStart, busType) + separator;
  }

  /**
   * Only bus ids 5 and 4 produce a label, numbered from one: uniqueNumber 0 ends in 1, and 7 ends
   * in 8. Other ids return null, and callers that append to that result get the text null followed
   * by their suffix, as Java string concatenation does.
   */
  public final String labelFor(int uniqueNumber, Bus busType) {
    int t = busType.id;
    if (t == 5) {
      return getBaseName() + StringDecoder.decode(-26966017583312L) + (uniqueNumber + 1);
    } else if (t == 4) {
      return getBaseName() + StringDecoder.decode(-26918772943056L) + (uniqueNumber + 1);
    }
    return null;
  }

  @Override
  public String shortLabel(Bus busType, int uniqueNumber, int index) {
    return labelFor(uniqueNumber, busType) + StringDecoder.decode(-26755564185808L);
  }

  @Override
  public String stateText() {
    return BusViewCoordinator.prefixed(this, new StringBuilder(), -26317477521616L);
  }

  @Override
  public String quoteText() {
    return BusViewCoordinator.prefixed(this, new StringBuilder(), -27769176467664L);

  }

  @Override
  public String rangeLabel(int roStart, int roEnd) {
    String prefix = getBaseName();
    // Numbering is one-based, so roStart 2 yields the base name, a separator and 3, whatever roEnd
    // is.
    int num = roStart + 1;
    return prefix + StringDecoder.decode(-29328249596112L) + num;
  }

  @Override
  public String altText() {
    return BusViewCoordinator.prefixed(this, new StringBuilder(), -27026147125456L);
  }

  @Override
  public String outputText() {
    return BusViewCoordinator.prefixed(this, new StringBuilder(), -29126386133200L);
  }

  @Override
  public String pageCountFor(int roStart, int roEnd) {
    // Uses the same one-based numbering as rangeLabel with a different separator, and
    // columnWidthFor and spanLabel below follow it too.
    return getBaseName() + StringDecoder.decode(-29285299923152L) + (roStart + 1);
  }

  @Override
  public String hashText() {
    return BusViewCoordinator.prefixed(this, new StringBuilder(), -28005399668944L);
  }

  @Override
  public String columnWidthFor(int roStart, int roEnd) {
    return getBaseName() + StringDecoder.decode(-29173630773456L) + (roStart + 1);
  }

  @Override
  public String suffixText() {
    return StringDecoder.decode(-29392674105552L);
  }

  @Override
  public String spanLabel(int roStart, int roEnd) {
    return getBaseName() + StringDecoder.decode(-29229465348304L) + (roStart + 1);
  }

  @Override
  public String displayText() {
    return BusViewCoordinator.prefixed(this, new StringBuilder(), -27683277121744L);
  }

  @Override
  public String segmentText(int index) {
    // The index is ignored and the text is always the same decoded constant, as in indexLabel and
    // cellText.
    return StringDecoder.decode(-29405559007440L);
  }


  @Override
  public String indexLabel(int index) {
    return StringDecoder.decode(-29401264040144L);
  }

  @Override
  public String iconName() {
    return BusViewCoordinator.prefixed(this, new StringBuilder(), -26369017129168L);
  }

  @Override
  public String formatValue(int uniqueNumber, Bus busType) {
    return labelFor(uniqueNumber, busType) + StringDecoder.decode(-26875823270096L);
  }

  @Override
  public String cellText(int differentValue) {
    return StringDecoder.decode(-29396969072848L);
  }

  @Override
  public String linkText() {
    return BusViewCoordinator.prefixed(this, new StringBuilder(), -27404104247504L);
  }

  @Override
  public String badgeText() {
    return BusViewCoordinator.prefixed(this, new StringBuilder(), -26287412750544L);
  }

  @Override
  public String detailText() {
    return BusViewCoordinator.prefixed(this, new StringBuilder(), -28082709080272L);
  }

  @Override
  public String hintText() {
    return BusViewCoordinator.prefixed(this, new StringBuilder(), -27219420653776L);
  }

  @Override
  public String codeText() {
    return BusViewCoordinator.prefixed(this, new StringBuilder(), -28606695090384L);
  }

  @Override
  public String caption() {
    return BusViewCoordinator.prefixed(this, new StringBuilder(), -28293162477776L);
  }

  @Override
  public String keyLabel() {
    return BusViewCoordinator.prefixed(this, new StringBuilder(), -28194378229968L);
  }

  /** Texts a channel strip label does not show. */
  @Override
  public String prefixText() {
    return null;
  }

  @Override
  public String footerText() {
    return null;
  }

  @Override
  public String headerText() {
    return null;
  }

  @Override
  public String placeholderText() {
    return null;
  }

  @Override
  public String rawText() {
    return null;
  }

  @Override
  public String rowTitle(int param) {
    return null;
  }

  @Override
  public String sectionTitle() {
    return null;
  }

  @Override
  public String summaryText() {
    return null;
  }
}

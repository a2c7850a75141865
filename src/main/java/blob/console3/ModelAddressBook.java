/*
 * Replaces most of the fixed codes inherited from AddressBook with codes computed from the
 * BaseRegistry model, which is asked for the relevant key format on every call: general, channel,
 * preset, slot, link, main and scene-limit keys through withHigh, and the scene map, meter and
 * stereo formats through addressCode. Several methods that returned null in AddressBook now build
 * real addresses, and a few overrides keep fixed numbers. Most overrides are final; those that are
 * not remain open to further subclasses. The inherited final setters pick up these overrides,
 * since setChannelValue reads getBusLabel.
 */
package blob.console3;

import blob.presets7.PresetEntry;
import blob.buffer.ByteStream;
import blob.metering.KeyFormat;
import blob.registry.BaseRegistry;
import blob.registry.SceneAddressMap;
import blob.registry.FourByteFormat;
import blob.registry.TwoByteFormat;

public class ModelAddressBook extends AddressBook {
   public ModelAddressBook(BaseRegistry model) {
      super(model);
   }

   @Override
   public final String getFaderName() {
      return String.valueOf(5134);
   }

   @Override
   public final String getShortName() {
      TwoByteFormat meterKeys = this.model.getMeterKeys();
      // Turns the meter format's firstByte into an address code; getMeterBankAddress uses
      // secondByte of the same format.
      return formatTriple(meterKeys.addressCode(meterKeys.firstByte), 0, 0);
   }

   @Override
   public final int getSceneLimitCode() {
      KeyFormat keys = this.model.getSceneLimitKeys();
      // Both scene numbers come from the scene-limit keys, with 12 here and 13 in getSceneOffset.
      return keys.withHigh(12);
   }

   @Override
   public final String formatParam(PresetEntry entry, byte value) {
      KeyFormat keys = this.model.getPresetKeys();
      // All preset-based methods share getPresetKeys and differ only in the withHigh argument: 12
      // here, 13 for formatZone, 15 for formatSend, 16 for formatIndex, 27 for formatPresetValue,
      // 29 for getOutputLabel and 30 for getTitleName.
      return formatQuad(keys.withHigh(12), value, entry.getType(), entry.getId());
   }

   @Override
   public final String getBusLabel(int index) {
      SceneAddressMap map = this.model.getSceneKeys();
      // Unlike the inherited layout, the index sits in the second part, followed by 32 and 0;
      // getJackName and getKeyName use the same shape with their own map entries. The inherited
      // setChannelValue dispatches this string.
      return formatQuad(map.addressCode(map.busIndex), index, 32, 0);
   }

   @Override
   public final String getChannelFlagAddress(int index, boolean enabled) {
      KeyFormat keys = this.model.getChannelKeys();
      // The last part is 256 when enabled and 0 otherwise, after a fixed 5 and the index.
      return formatQuad(keys.withHigh(14), 5, index, enabled ? 256 : 0);
   }

   @Override
   public final String getColorName() {
      KeyFormat keys = this.model.getGeneralKeys();
      // Each single-code getter on the general keys returns the decimal text of withHigh(n), and
      // only n differs between them.
      return String.valueOf(keys.withHigh(23));
   }

   @Override
   public final String getInputGainAddress(int index) {
      KeyFormat keys = this.model.getChannelKeys();
      // Gain, EQ, low-pass and limiter addresses share the shape (code, index, 255, 0) and differ
      // in the channel-key withHigh value: 14, 15, 16 and 17.
      return formatQuad(keys.withHigh(14), index, 255, 0);
   }

   @Override
   public final String getDisplayName() {
      KeyFormat keys = this.model.getGeneralKeys();
      return String.valueOf(keys.withHigh(20));
   }

   @Override
   public final String getChannelLabel(int index) {
      return formatPair(1818, index);
   }

   @Override
   public final String getEqAddress(int index) {
      KeyFormat keys = this.model.getChannelKeys();
      return formatQuad(keys.withHigh(15), index, 255, 0);
   }

   @Override
   public final String getFormatName() {
      KeyFormat keys = this.model.getGeneralKeys();
      return String.valueOf(keys.withHigh(18));
   }

   @Override
   public final String getUnitLabel() {
      SceneAddressMap map = this.model.getSceneKeys();
      return String.valueOf(map.addressCode(map.unitLabelIndex));
   }

   @Override
   public final String getFilterName() {
      KeyFormat keys = this.model.getGeneralKeys();
      return String.valueOf(keys.withHigh(19));
   }

   @Override
   public String getGroupName(int index) {
      // Still a fixed code and not final, so a further subclass may override it.
      return formatTriple(5645, index, 0);
   }

   @Override
   public final String getInputName() {
      KeyFormat keys = this.model.getGeneralKeys();
      return String.valueOf(keys.withHigh(14));
   }

   @Override
   public String getInputLabel(int index) {
      return formatTriple(5648, index, 0);
   }

   @Override
   public final String getInsertName() {
      return formatTriple(1810, 106, 0);
   }

   @Override
   public String getJoinName(int index) {
      return formatTriple(5646, index, 0);
   }

   @Override
   public String getLinkName(int index) {
      return formatTriple(5644, index, 0);
   }

   @Override
   public final String getLinkNameAt(int index, int slot) {
      KeyFormat keys = this.model.getLinkKeys();
      return formatTriple(keys.withHigh(12), index, slot);
   }

   @Override
   public final String getMeterName() {
      KeyFormat keys = this.model.getGeneralKeys();
      return formatTriple(keys.withHigh(27), 0, 0);
   }

   @Override
   public final String getNoteName() {
      KeyFormat keys = this.model.getGeneralKeys();
      return String.valueOf(keys.withHigh(22));
   }

   @Override
   public final String getOutputLabel(PresetEntry entry) {
      KeyFormat keys = this.model.getPresetKeys();
      // Only the entry id varies; the value and type parts stay 0 and 1.
      return formatQuad(keys.withHigh(29), 0, 1, entry.getId());
   }

   @Override
   public final String getQueryName() {
      KeyFormat keys = this.model.getGeneralKeys();
      return formatTriple(keys.withHigh(28), 0, 0);
   }

   @Override
   public final String formatSend(PresetEntry entry, int value) {
      KeyFormat keys = this.model.getPresetKeys();
      return formatQuad(keys.withHigh(15), value, entry.getType(), entry.getId());
   }

   @Override
   public String getUnitName(int index) {
      return formatTriple(5649, index, 0);
   }

   @Override
   public final String getUpperName() {
      KeyFormat keys = this.model.getGeneralKeys();
      return String.valueOf(keys.withHigh(16));
   }

   @Override
   public final String getWidthName() {
      KeyFormat keys = this.model.getGeneralKeys();
      return String.valueOf(keys.withHigh(24));
   }

   @Override
   public final String getIndexName(int index) {
      return formatPair(2830, index);
   }

   @Override
   public final String formatZone(PresetEntry entry, byte value) {
      KeyFormat keys = this.model.getPresetKeys();
      return formatQuad(keys.withHigh(13), value, entry.getType(), entry.getId());
   }

   @Override
   public final String getBaseName() {
      SceneAddressMap map = this.model.getSceneKeys();
      return String.valueOf(map.addressCode(map.baseIndex));
   }

   @Override
   public final String getTalkbackCode() {
      return String.valueOf(270);
   }

   @Override
   public final String getHeaderName() {
      KeyFormat keys = this.model.getGeneralKeys();
      return String.valueOf(keys.withHigh(15));
   }

   @Override
   public final String getMeterBankAddress(int index) {
      TwoByteFormat meterKeys = this.model.getMeterKeys();
      // The index fills the second part and 0 the third.
      return formatTriple(meterKeys.addressCode(meterKeys.secondByte), index, 0);
   }

   @Override
   public final String getIconName() {
      KeyFormat keys = this.model.getGeneralKeys();
      return String.valueOf(keys.withHigh(17));
   }

   @Override
   public final String formatIndex(PresetEntry entry, int value) {
      KeyFormat keys = this.model.getPresetKeys();
      return formatQuad(keys.withHigh(16), value, entry.getType(), entry.getId());
   }

   @Override
   public final String getSourceCode() {
      return String.valueOf(269);
   }

   @Override
   public final String getJackName(int index) {
      SceneAddressMap map = this.model.getSceneKeys();
      return formatQuad(map.addressCode(map.jackIndex), index, 32, 0);
   }

   @Override
   public final String getJackLabel(int index) {
      SceneAddressMap map = this.model.getSceneKeys();
      // Built by hand rather than through a format helper: the map's code, then the low byte of
      // index, then its next byte, then 0, joined by slashes. For index 258 (0x0102) this gives
      // code/2/1/0. Bits above the lowest 16 are dropped, and the masks keep each part in 0..255
      // even for a negative index, so -1 gives code/255/255/0.
      return map.addressCode(map.jackLabelIndex) + "/" + (index & 255) + "/" + (index >> 8 & 255) + "/0";
   }

   @Override
   public String getFxAddress() {
      // Returns a fixed code where the base class returned null, and is left open to override.
      return String.valueOf(6669);
   }

   @Override
   public final String getKeyName(int index) {
      SceneAddressMap map = this.model.getSceneKeys();
      return formatQuad(map.addressCode(map.keyIndex), index, 32, 0);
   }

   @Override
   public final String getKeyLabel() {
      KeyFormat keys = this.model.getGeneralKeys();
      return String.valueOf(keys.withHigh(25));
   }

   @Override
   public String getMuteGroupAddress() {
      return String.valueOf(5410);
   }

   @Override
   public final String getLabelName() {
      SceneAddressMap map = this.model.getSceneKeys();
      return String.valueOf(map.addressCode(map.labelIndex));
   }

   @Override
   public final String getLockAddress() {
      return String.valueOf(268);
   }

   @Override
   public String getMuteName() {
      return String.valueOf(5647);
   }

   @Override
   public final String getSlotAddress(int index, int slot) {
      KeyFormat keys = this.model.getSlotKeys();
      // The slot keys feed three methods that differ only in withHigh: 12 here, 13 for
      // getChannelColorAddress and 14 for getChannelLinkAddress.
      return formatTriple(keys.withHigh(12), index, slot);
   }

   @Override
   public final String getNameText() {
      SceneAddressMap map = this.model.getSceneKeys();
      // Uses the same jackLabelIndex entry as getJackLabel but returns the bare code with no index
      // parts.
      return String.valueOf(map.addressCode(map.jackLabelIndex));
   }

   @Override
   public final String getChannelLinkAddress(int index, int slot) {
      KeyFormat keys = this.model.getSlotKeys();
      return formatTriple(keys.withHigh(14), index, slot);
   }

   @Override
   public final String getChannelColorAddress(int index, int slot) {
      KeyFormat keys = this.model.getSlotKeys();
      return formatTriple(keys.withHigh(13), index, slot);
   }

   @Override
   public final String getNameAddress(int index) {
      KeyFormat keys = this.model.getChannelKeys();
      // Splits the value into two shorts; the address uses the first three bytes
      byte[] bytes = new byte[4];
      // Whatever byte order putShort writes, bytes 0 and 1 come from the low 16 bits of index and
      // byte 2 from the upper 16 bits; byte 3 is never read, so one byte of the upper half is
      // lost.
      ByteStream.putShort(bytes, 0, index);
      ByteStream.putShort(bytes, 2, index >> 16);
      int code = keys.withHigh(16);
      // Masking with 255 turns each signed byte into 0..255, so low stays within 0..255 and high
      // << 8 | mid within 0..65535.
      int low = bytes[0] & 255;
      int mid = bytes[1] & 255;
      int high = bytes[2] & 255;
      // getCueSendAddress builds the same (code, 6, low, high << 8 | mid) shape and differs only
      // in the channel-key withHigh value, 16 here and 14 there.
      return formatQuad(code, 6, low, high << 8 | mid);
   }

   @Override
   public final String getQuickName() {
      KeyFormat keys = this.model.getGeneralKeys();
      return formatTriple(keys.withHigh(29), 0, 0);
   }

   @Override
   public final String getHighPassAddress(int index) {
      KeyFormat keys = this.model.getChannelKeys();
      // Shares withHigh(16) with getLowPassAddress and getNameAddress; only the parts after the
      // code tell the three addresses apart.
      return formatQuad(keys.withHigh(16), 5, index, 0);
   }

   @Override
   public final String getLowPassAddress(int index) {
      KeyFormat keys = this.model.getChannelKeys();
      return formatQuad(keys.withHigh(16), index, 255, 0);
   }

   @Override
   public final String getLimiterAddress(int index) {
      KeyFormat keys = this.model.getChannelKeys();
      return formatQuad(keys.withHigh(17), index, 255, 0);
   }

   @Override
   public final String getTitleName() {
      KeyFormat keys = this.model.getPresetKeys();
      return String.valueOf(keys.withHigh(30));
   }

   @Override
   public final String getMainLevelAddress() {
      KeyFormat keys = this.model.getMainKeys();
      // The main keys give the level code with 12 and the mute code with 15.
      return String.valueOf(keys.withHigh(12));
   }

   @Override
   public final String getMainMuteAddress() {
      KeyFormat keys = this.model.getMainKeys();
      return String.valueOf(keys.withHigh(15));
   }

   @Override
   public String getValueName() {
      return String.valueOf(5652);
   }

   @Override
   public final String getVersionName() {
      SceneAddressMap map = this.model.getSceneKeys();
      return String.valueOf(map.addressCode(map.versionIndex));
   }

   @Override
   public final int getSceneOffset() {
      KeyFormat keys = this.model.getSceneLimitKeys();
      return keys.withHigh(13);
   }

   @Override
   public final String getStereoAddress() {
      FourByteFormat stereoKeys = this.model.getStereoKeys();
      // Turns the stereo format's thirdByte into the code, with 0 and 255 as the other two parts.
      return formatTriple(stereoKeys.addressCode(stereoKeys.thirdByte), 0, 255);
   }

   @Override
   public final String formatPresetValue(PresetEntry entry, int value) {
      KeyFormat keys = this.model.getPresetKeys();
      // As in the base class, value is narrowed to byte first, so 300 becomes 44, and the type
      // part stays 1.
      return formatQuad(keys.withHigh(27), (byte)value, 1, entry.getId());
   }

   @Override
   public final String getMidiAddress(int index) {
      // Keeps a fixed code, as getAuxSendAddress does; only the index varies.
      return formatPair(8204, index);
   }

   @Override
   public final String getAuxSendAddress(int index) {
      return formatTriple(8205, index, 0);
   }

   @Override
   public final String getYName() {
      KeyFormat keys = this.model.getGeneralKeys();
      return formatTriple(keys.withHigh(30), 0, 0);
   }

   @Override
   public final String getCueSendAddress(int index) {
      KeyFormat keys = this.model.getChannelKeys();
      // Splits the value into two shorts; the address uses the first three bytes
      byte[] bytes = new byte[4];
      // Same byte split as getNameAddress: byte 3 is never read, so the top byte of the upper half
      // of index is lost.
      ByteStream.putShort(bytes, 0, index);
      ByteStream.putShort(bytes, 2, index >> 16);
      int code = keys.withHigh(14);
      int low = bytes[0] & 255;
      int mid = bytes[1] & 255;
      int high = bytes[2] & 255;
      return formatQuad(code, 6, low, high << 8 | mid);
   }
}

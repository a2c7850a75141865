/*
 * Maps each console parameter to an address string or int code, mostly by handing a fixed number
 * plus the caller's index, value or preset entry to the formatPair, formatTriple and formatQuad
 * helpers inherited from NetHeaderBase, or by turning a fixed number into its decimal text.
 * Methods that have no address here return null. The two setters build a DTO from these addresses
 * and pass it to the supplied Registry, and setDeprecatedNamedValue runs both in turn. No method
 * in this class reads the stored BaseRegistry model; it is kept for subclasses that derive their
 * codes from it.
 */
package blob.console3;

import blob.netheader.NetHeaderBase;

import blob.presets7.PresetEntry;
import blob.dispatch2.Registry;
import blob.fxpanel.EffectDispatcher;
import blob.registry.BaseRegistry;

import org.dranevik.mixingstation.core.data.console.impl.allenheath.sq.network.actions.SaveSceneDto;
import org.dranevik.mixingstation.core.data.console.impl.musictribe.wing.network.actions.KeyDto;

public class AddressBook extends NetHeaderBase implements ParamLabels {
   /**
    * Public and final, so it is fixed at construction; it is stored without a null check.
    */
   public final BaseRegistry model;

   public AddressBook(BaseRegistry model) {
      // Passes 5 to the NetHeaderBase constructor before the model is stored.
      super(5);
      this.model = model;
   }

   @Override
   public String getFaderName() {
      return String.valueOf(5131);
   }

   @Override
   public String getShortName() {
      // Both trailing parts are fixed at 0, so the result never varies between calls.
      return formatTriple(778, 0, 0);
   }

   /**
    * Returned as an int rather than a string, unlike most getters here; getSceneOffset follows the
    * same pattern.
    */
   public int getSceneLimitCode() {
      return 2825;
   }

   @Override
   public String formatParam(PresetEntry entry, byte value) {
      // The parts go in the order code, value, entry type, entry id; formatSend, formatZone and
      // formatIndex use the same order with their own codes.
      return formatQuad(1033, value, entry.getType(), entry.getId());
   }

   @Override
   public String getBusLabel(int index) {
      // The index sits in the last of the four slots with zeros before it; setChannelValue reuses
      // this string as the key it dispatches.
      return formatQuad(521, 0, 0, index);
   }

   /**
    * Returns null for every index and flag, so callers get no address from this class.
    */
   public String getChannelFlagAddress(int index, boolean enabled) {
      return null;
   }

   @Override
   public String getColorName() {
      return String.valueOf(5396);
   }

   public String getInputGainAddress(int index) {
      return null;
   }

   @Override
   public String getDisplayName() {
      return String.valueOf(5393);
   }

   @Override
   public String getChannelLabel(int index) {
      // Only the index varies; the first part is fixed.
      return formatPair(1815, index);
   }

   public String getEqAddress(int index) {
      return null;
   }

   /**
    * Builds a new KeyDto whose key is the bus label for the index and dispatches it with "dsp".
    * Because the key comes from this.getBusLabel, a subclass override of getBusLabel changes what
    * is sent, even though this method is final.
    */
   @Override
   public final void setChannelValue(int index, Registry registry) {
      KeyDto dto = new KeyDto();
      dto.key = this.getBusLabel(index);
      registry.dispatch(dto, "dsp");
   }

   @Override
   public String getFormatName() {
      return String.valueOf(5391);
   }

   @Override
   public String getUnitLabel() {
      return formatPair(529, 0);
   }

   @Override
   public String getFilterName() {
      return String.valueOf(5392);
   }

   @Override
   public String getGroupName(int index) {
      return formatTriple(5642, index, 0);
   }

   @Override
   public String getInputName() {
      return String.valueOf(5387);
   }

   @Override
   public String getInputLabel(int index) {
      return formatTriple(5645, index, 0);
   }

   @Override
   public String getInsertName() {
      return formatTriple(1807, 106, 0);
   }

   @Override
   public String getJoinName(int index) {
      return formatTriple(5643, index, 0);
   }

   @Override
   public String getLinkName(int index) {
      return formatTriple(5641, index, 0);
   }

   @Override
   public String getLinkNameAt(int index, int slot) {
      // The slot fills the third part here, whereas getLinkName always puts 0 there.
      return formatTriple(5897, index, slot);
   }

   @Override
   public String getMeterName() {
      return formatTriple(5400, 0, 0);
   }

   @Override
   public String getNoteName() {
      return String.valueOf(5395);
   }

   @Override
   public String getOutputLabel(PresetEntry entry) {
      // Only the entry's id varies; the value and type parts are fixed at 0 and 1.
      return formatQuad(1050, 0, 1, entry.getId());
   }

   @Override
   public final String getOutputName() {
      return String.valueOf(1056);
   }

   @Override
   public String getQueryName() {
      return formatTriple(5401, 0, 0);
   }

   @Override
   public final String getRoutingName() {
      return String.valueOf(1060);
   }

   @Override
   public String formatSend(PresetEntry entry, int value) {
      return formatQuad(1036, value, entry.getType(), entry.getId());
   }

   @Override
   public String getUnitName(int index) {
      return formatTriple(5646, index, 0);
   }

   @Override
   public String getUpperName() {
      return String.valueOf(5389);
   }

   @Override
   public String getWidthName() {
      return String.valueOf(5397);
   }

   @Override
   public String getIndexName(int index) {
      return formatPair(2827, index);
   }

   @Override
   public String formatZone(PresetEntry entry, byte value) {
      return formatQuad(1034, value, entry.getType(), entry.getId());
   }

   @Override
   public final void setNamedValue(int index, String name, Registry registry) {
      // Sends a new SaveSceneDto carrying the name and index unchanged with "rc"; no check is made
      // on the name, so null is passed through as is.
      SaveSceneDto dto = new SaveSceneDto();
      dto.name = name;
      dto.index = index;
      registry.dispatch(dto, "rc");
   }

   @Override
   public String getBaseName() {
      return formatTriple(531, 0, 0);
   }

   @Override
   public final String getGainName() {
      return String.valueOf(1058);
   }

   public String getTalkbackCode() {
      return String.valueOf(267);
   }

   @Override
   public String getHeaderName() {
      return String.valueOf(5388);
   }

   public String getMeterBankAddress(int index) {
      return formatTriple(777, index, 0);
   }

   @Override
   public String getIconName() {
      return String.valueOf(5390);
   }

   @Override
   public String formatIndex(PresetEntry entry, int value) {
      return formatQuad(1037, value, entry.getType(), entry.getId());
   }

   public String getSourceCode() {
      return String.valueOf(266);
   }

   @Override
   public String getJackName(int index) {
      // Same four-part shape as getBusLabel and getKeyName, with the index last; only the first
      // code differs.
      return formatQuad(526, 0, 0, index);
   }

   @Override
   public String getJackLabel(int index) {
      // Returns null for every index.
      return null;
   }

   public String getFxAddress() {
      return null;
   }

   @Override
   public String getKeyName(int index) {
      return formatQuad(525, 0, 0, index);
   }

   @Override
   public String getKeyLabel() {
      return String.valueOf(5398);
   }

   public String getMuteGroupAddress() {
      return String.valueOf(5407);
   }

   @Override
   public String getLabelName() {
      return null;
   }

   public String getLockAddress() {
      return String.valueOf(265);
   }

   @Override
   public String getMuteName() {
      return String.valueOf(5644);
   }

   public String getSlotAddress(int index, int slot) {
      // The slot fills the third part; getChannelLinkAddress and getChannelColorAddress use the
      // same shape with their own codes.
      return formatTriple(3081, index, slot);
   }

   @Override
   public String getNameText() {
      return null;
   }

   public String getChannelLinkAddress(int index, int slot) {
      return formatTriple(3083, index, slot);
   }

   public String getChannelColorAddress(int index, int slot) {
      return formatTriple(3082, index, slot);
   }

   public String getNameAddress(int index) {
      return null;
   }

   @Override
   public String getQuickName() {
      return formatTriple(5402, 0, 0);
   }

   public String getHighPassAddress(int index) {
      return null;
   }

   public String getLowPassAddress(int index) {
      return null;
   }

   public String getLimiterAddress(int index) {
      return null;
   }

   @Override
   public String getTitleName() {
      return formatPair(1051, 0);
   }

   public String getMainLevelAddress() {
      return formatPair(13065, 1);
   }

   public String getMainMuteAddress() {
      return String.valueOf(2316);
   }

   @Override
   public String getValueName() {
      return String.valueOf(5649);
   }

   @Override
   public String getVersionName() {
      return formatTriple(530, 0, 0);
   }

   public int getSceneOffset() {
      return 2826;
   }

   @Override
   public final String getWidgetName(int index) {
      // Delegates to EffectDispatcher.channelLabel, so the result does not depend on any code in
      // this class.
      return EffectDispatcher.channelLabel(index);
   }

   public String getStereoAddress() {
      return null;
   }

   @Override
   public String formatPresetValue(PresetEntry entry, int value) {
      // The int value is cast to byte before formatting, so values outside -128..127 wrap: 200
      // becomes -56 and 256 becomes 0. The type part is fixed at 1 instead of the entry's type.
      return formatQuad(1048, (byte)value, 1, entry.getId());
   }

   @Override
   public final void setDeprecatedNamedValue(int index, String name, Registry registry) {
      // Dispatches two DTOs on the same registry, the bus-label key first and then the name and
      // index; if the first call throws, the second never runs.
      this.setChannelValue(index, registry);
      this.setNamedValue(index, name, registry);
   }

   public String getMidiAddress(int index) {
      return formatPair(8201, index);
   }

   @Override
   public final String getZName() {
      return String.valueOf(1059);
   }

   public String getAuxSendAddress(int index) {
      return formatTriple(8202, index, 0);
   }

   @Override
   public String getYName() {
      return formatTriple(5403, 0, 0);
   }

   public String getCueSendAddress(int index) {
      return null;
   }
}

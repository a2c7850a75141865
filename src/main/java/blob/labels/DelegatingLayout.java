/*
 * Wraps another LabelSource and forwards almost every getter to it unchanged. Five getters instead
 * build their result with EffectTypeAdapter.pairKey from the delegate's base offset and a number
 * chosen here. Four of them take that number from keyOffset, which reads the strip's location
 * kind, while getLabel uses a fixed base of 133 plus its index. Both references are fixed at
 * construction.
 */
package blob.labels;

import blob.strips4.ChannelStrip;

public final class DelegatingLayout implements LabelSource {
   /**
    * Source of every forwarded value and of the base offset passed to pairKey in the keyed
    * getters.
    */
   public final LabelSource delegate;
   /**
    * Read only for its location kind, in keyOffset, on each call to a getter that uses keyOffset.
    */
   public final ChannelStrip<?> settings;

   /**
    * Stores both as given; settings is first dereferenced when a keyOffset-based getter runs.
    */
   public DelegatingLayout(LabelSource delegate, ChannelStrip<?> settings) {
      this.delegate = delegate;
      this.settings = settings;
   }

   // First label key, chosen by the strip's location
   public final int keyOffset() {
      // Only a location kind of 0 selects 165; every other kind selects 131. The keyed getters
      // add 0 to 3 to this, so location 0 uses keys 165–168 and any other location uses 131–134.
      // The location is read on every call, so a change to it shows in the next lookup.
      return this.settings.location.kind == 0 ? 165 : 131;
   }

   @Override
   public final int getBaseOffset() {
      // The delegate's base offset is passed through unchanged, the same value the keyed getters
      // hand to pairKey.
      return this.delegate.getBaseOffset();
   }

   @Override
   public final String getBrief() {
      return this.delegate.getBrief();
   }

   @Override
   public final String getTitle() {
      return this.delegate.getTitle();
   }

   @Override
   public final String getBrandName() {
      return this.delegate.getBrandName();
   }

   @Override
   public final String getColor() {
      return this.delegate.getColor();
   }

   @Override
   public final String getCodeName() {
      return this.delegate.getCodeName();
   }

   @Override
   public final String getDetail() {
      return this.delegate.getDetail();
   }

   @Override
   public final String getSendLabel() {
      return this.delegate.getSendLabel();
   }

   @Override
   public final String getExtra() {
      return this.delegate.getExtra();
   }

   @Override
   public final String getFallback() {
      return this.delegate.getFallback();
   }

   @Override
   public final String getFaderLabel() {
      return this.delegate.getFaderLabel();
   }

   @Override
   public final String getKeyword() {
      return this.delegate.getKeyword();
   }

   @Override
   public final String getMuteLabel() {
      return this.delegate.getMuteLabel();
   }

   @Override
   public final String getIndexedTag(int index) {
      // The index goes to the delegate as is; of all the indexed getters, only getLabel adds an
      // offset.
      return this.delegate.getIndexedTag(index);
   }

   @Override
   public final String getSubLabel() {
      return this.delegate.getSubLabel();
   }

   @Override
   public final String getInsertLabel() {
      return this.delegate.getInsertLabel();
   }

   @Override
   public final String getGroupLabel() {
      // Adds 3 to keyOffset, the highest of the four: location kind 0 gives 168, any other kind
      // 134.
      return blob.effects16.EffectTypeAdapter.pairKey(this.delegate.getBaseOffset(), this.keyOffset() + 3);
   }

   @Override
   public final String getIndexedNote(int index) {
      return this.delegate.getIndexedNote(index);
   }

   @Override
   public final String getColorLabel() {
      return this.delegate.getColorLabel();
   }

   @Override
   public final String getPhantomLabel() {
      return this.delegate.getPhantomLabel();
   }

   @Override
   public final String getLocale() {
      return this.delegate.getLocale();
   }

   @Override
   public final String getLinkLabel() {
      return this.delegate.getLinkLabel();
   }

   @Override
   public final String getIconLabel() {
      return this.delegate.getIconLabel();
   }

   @Override
   public final String getMarker() {
      return this.delegate.getMarker();
   }

   @Override
   public final String getDescription2() {
      // Adds 1: location kind 0 gives 166, any other kind 132.
      return blob.effects16.EffectTypeAdapter.pairKey(this.delegate.getBaseOffset(), this.keyOffset() + 1);
   }

   @Override
   public final String getPrefix() {
      return this.delegate.getPrefix();
   }

   @Override
   public final String getPrefixAt(int index) {
      return this.delegate.getPrefixAt(index);
   }

   @Override
   public final String getSuffix() {
      return this.delegate.getSuffix();
   }

   @Override
   public final String getUnitLabel() {
      // Adds 2: location kind 0 gives 167, any other kind 133, the same number getLabel(0)
      // produces.
      return blob.effects16.EffectTypeAdapter.pairKey(this.delegate.getBaseOffset(), this.keyOffset() + 2);
   }

   @Override
   public final String getHeader() {
      return this.delegate.getHeader();
   }

   @Override
   public final String getFooter() {
      return this.delegate.getFooter();
   }

   @Override
   public final String getCaption() {
      return this.delegate.getCaption();
   }

   @Override
   public final String getNote() {
      return this.delegate.getNote();
   }

   @Override
   public final String getSummary() {
      return this.delegate.getSummary();
   }

   @Override
   public final String getMeterLabel() {
      return this.delegate.getMeterLabel();
   }

   @Override
   public final String getSpan(int first, int second) {
      // Both arguments go to the delegate in the same order.
      return this.delegate.getSpan(first, second);
   }

   @Override
   public final String getRange(int first, int second) {
      return this.delegate.getRange(first, second);
   }

   /**
    * The index goes to the delegate unchanged; no range is checked in this class.
    */
   @Override
   public final String getSlotDescription(int index) {
      return this.delegate.getSlotDescription(index);
   }

   @Override
   public final String getShortLabel(int index) {
      return this.delegate.getShortLabel(index);
   }

   @Override
   public final String getPanLabel() {
      return this.delegate.getPanLabel();
   }

   /**
    * Forwarded, while getDescription2 further up builds its own key.
    */
   @Override
   public final String getDescription() {
      return this.delegate.getDescription();
   }

   @Override
   public final String getSubtitle() {
      return this.delegate.getSubtitle();
   }

   @Override
   public final String getSortKey() {
      return this.delegate.getSortKey();
   }

   @Override
   public final String getTalkbackLabel() {
      return this.delegate.getTalkbackLabel();
   }

   @Override
   public final String getLabel(int index) {
      // Does not read the location: index 0 gives 133 and index 1 gives 134, so for a non-zero
      // location kind these match getUnitLabel and getGroupLabel. A negative index gives a number
      // below 133.
      return blob.effects16.EffectTypeAdapter.pairKey(this.delegate.getBaseOffset(), index + 133);
   }

   @Override
   public final String getCategory() {
      return this.delegate.getCategory();
   }

   @Override
   public final String getOwner() {
      return this.delegate.getOwner();
   }

   @Override
   public final String getSource() {
      return this.delegate.getSource();
   }

   @Override
   public final String getAlias() {
      return this.delegate.getAlias();
   }

   @Override
   public final String getGroup() {
      return this.delegate.getGroup();
   }

   @Override
   public final String getFilter() {
      return this.delegate.getFilter();
   }

   @Override
   public final String getEntry(int index) {
      return this.delegate.getEntry(index);
   }

   @Override
   public final String getVersion() {
      return this.delegate.getVersion();
   }

   @Override
   public final String getEntryAt(int index) {
      return this.delegate.getEntryAt(index);
   }

   @Override
   public final String getRevision() {
      return this.delegate.getRevision();
   }

   @Override
   public final String getLink() {
      return this.delegate.getLink();
   }

   @Override
   public final String getSlotName(int index) {
      return this.delegate.getSlotName(index);
   }

   @Override
   public final String getTag() {
      return this.delegate.getTag();
   }

   @Override
   public final String getTitleLong() {
      // Uses keyOffset with nothing added: location kind 0 gives 165, any other kind 131.
      return blob.effects16.EffectTypeAdapter.pairKey(this.delegate.getBaseOffset(), this.keyOffset());
   }

   @Override
   public final String getNameLong() {
      // Forwarded unchanged, unlike getTitleLong just above.
      return this.delegate.getNameLong();
   }

   @Override
   public final String getSlotShortName(int index) {
      return this.delegate.getSlotShortName(index);
   }

   @Override
   public final String getRoleLabel() {
      // Like every getter after getTitleLong, forwards to the delegate.
      return this.delegate.getRoleLabel();
   }
}

/*
 * Label provider for a SessionPipeline: most text accessors return a fixed string obtained by
 * StringDecoder.decode from a constant, decoded afresh on every call, and ignore their arguments.
 * Only segmentText and cellText depend on state, building text through NetHeaderBase.formatQuad
 * from the owner's cachedLevel and the item index. The remaining accessors return null, so callers
 * must accept a missing value from them.
 */
package blob.session8;

import blob.dispatch2.Element;
import blob.mixer20.Bus;
import blob.netheader.NetHeaderBase;
import blob.pipeline.SessionPipeline;
import blob.strings.StringDecoder;

public final class MixerLabels extends NetHeaderBase implements Element {
    
    /**
     * Read on every segmentText and cellText call, so a change to the owner's cachedLevel shows up
     * in the next text without refreshing this object.
     */
    public final SessionPipeline owner;
    
    public MixerLabels(SessionPipeline owner){
        super(5);
        this.owner = owner;
    }
    
    /**
     * viewType and column are ignored, so every column gets the same text.
     */
    @Override
    public final String columnWidthFor(int viewType, int column){
        return StringDecoder.decode(-22739769764048L);
    }
    
    /**
     * unit, index and maxVal are ignored; each bus gets the same short label.
     */
    @Override
    public final String shortLabel(Bus unit, int index, int maxVal){
        return StringDecoder.decode(-22628100614352L);
    }
    
    /**
     * Differs from cellText only in the second formatQuad argument, 13 here and 23 there; both
     * pass 4 first and the item index last.
     */
    @Override
    public final String segmentText(int itemIndex){
        return NetHeaderBase.formatQuad(4, 13, owner.cachedLevel, itemIndex);
    }
    
    /**
     * Neither the index nor the bus affects the result.
     */
    @Override
    public final String formatLabel(int itemIndex, Bus numBits){
        return StringDecoder.decode(-22636690548944L);
    }
    
    /**
     * The item index is ignored.
     */
    @Override
    public final String indexLabel(int itemIndex){
        return StringDecoder.decode(-22752654665936L);
    }
    
    @Override
    public final String badgeText(){
        return StringDecoder.decode(-22649575450832L);
    }
    
    @Override
    public final String iconName(){
        return StringDecoder.decode(-22756949633232L);
    }
    
    @Override
    public final String hintText(){
        return StringDecoder.decode(-22645280483536L);
    }
    
    @Override
    public final String errorText(){
        return StringDecoder.decode(-22718294927568L);
    }
    
    /**
     * itemIndex and the bus are ignored.
     */
    @Override
    public final String formatValue(int itemIndex, Bus vector){
        return StringDecoder.decode(-22640985516240L);
    }
    
    /**
     * None of the three arguments is used.
     */
    @Override
    public final String groupLabel(Bus seq, int num2, int seqIndex){
        return StringDecoder.decode(-22632395581648L);
    }
    
    @Override
    public final String cellText(int itemIndex){
        return NetHeaderBase.formatQuad(4, 23, owner.cachedLevel, itemIndex);
    }
    
    /**
     * blockStart and nBlocks are ignored, so every range gets the same label; spanLabel below does
     * the same with its own constant.
     */
    @Override
    public final String rangeLabel(int blockStart, int nBlocks){
        return StringDecoder.decode(-22726884862160L);
    }
    
    /**
     * Like columnWidthFor, independent of viewType and column.
     */
    @Override
    public final String pageCountFor(int viewType, int column){
        return StringDecoder.decode(-22735474796752L);
    }
    
    @Override
    public final String spanLabel(int blockStart, int nBlocks){
        return StringDecoder.decode(-22731179829456L);
    }
    
    @Override
    public final String displayText(){
        return StringDecoder.decode(-22748359698640L);
    }
    
    // The pipelines read only the texts above from these labels; as in ScenePaths, every other
    // text is unsupported and null.
    @Override public final String altText(){ return null; }
    @Override public final String caption(){ return null; }
    @Override public final String codeText(){ return null; }
    @Override public final String detailText(){ return null; }
    @Override public final String footerText(){ return null; }
    @Override public final String hashText(){ return null; }
    @Override public final String headerText(){ return null; }
    @Override public final String helpText(){ return null; }
    @Override public final String keyLabel(){ return null; }
    @Override public final String linkText(){ return null; }
    @Override public final String name(){ return null; }
    @Override public final String noteText(){ return null; }
    @Override public final String outputText(){ return null; }
    @Override public final String pathText(){ return null; }
    @Override public final String placeholderText(){ return null; }
    @Override public final String prefixText(){ return null; }
    @Override public final String queryText(){ return null; }
    @Override public final String quoteText(){ return null; }
    @Override public final String rawText(){ return null; }
    @Override public final String rowTitle(int param){ return null; }
    @Override public final String sectionTitle(){ return null; }
    @Override public final String stateText(){ return null; }
    @Override public final String subtitle(){ return null; }
    @Override public final String suffixText(){ return null; }
    @Override public final String summaryText(){ return null; }
    @Override public final String tooltip(){ return null; }
    @Override public final String trailingText(){ return null; }
    
}

package blob.session8;

import blob.dispatch2.Element;
import blob.mixer20.Bus;
import blob.netheader.NetHeaderBase;
import blob.pipeline.SessionPipeline;
import blob.strings.StringDecoder;

/**
 * Header texts for the session. Most methods ignore their arguments and return a fixed decoded
 * string.
 */
public final class MixerLabels extends NetHeaderBase implements Element {
    
    /**
     * Supplies config to the formatQuad calls, so it must be set before segmentText or cellText
     * run.
     */
    public final SessionPipeline owner;
    
    public MixerLabels(SessionPipeline owner){
        super(5);
        this.owner = owner;
    }
    
    @Override
    public final String columnWidthFor(int viewType, int column){
        // Arguments are ignored, so every view type and column gets the same text.
        return StringDecoder.decode(-22739769764048L);
    }
    
    @Override
    public final String shortLabel(Bus unit, int index, int maxVal){
        return StringDecoder.decode(-22628100614352L);
    }
    
    @Override
    public final String segmentText(int itemIndex){
        // Only this method and cellText depend on the index and config. They differ only in the
        // second argument, 13 here and 23 there.
        return NetHeaderBase.formatQuad(4, 13, owner.cachedLevel, itemIndex);
    }
    
    @Override
    public final String formatLabel(int itemIndex, Bus numBits){
        // Neither the index nor the bus affects the result.
        return StringDecoder.decode(-22636690548944L);
    }
    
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
    
    @Override
    public final String formatValue(int itemIndex, Bus vector){
        return StringDecoder.decode(-22640985516240L);
    }
    
    @Override
    public final String groupLabel(Bus seq, int num2, int seqIndex){
        return StringDecoder.decode(-22632395581648L);
    }
    
    @Override
    public final String cellText(int itemIndex){
        return NetHeaderBase.formatQuad(4, 23, owner.cachedLevel, itemIndex);
    }
    
    @Override
    public final String rangeLabel(int blockStart, int nBlocks){
        return StringDecoder.decode(-22726884862160L);
    }
    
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
    
}

/*
 * Turns a channel strip's type, index and the mixer's bus counts into parameter keys. Nearly every
 * getter hands EffectTypeAdapter.pairKey a packed row and a column. The row comes from
 * getCodeBase, getOpcodeBase, getSendIndexOffset or a fixed packIndex, and the column from
 * getHeaderSize, getOperandOffset or computeOffset. The type and counts are read on each call
 * rather than cached. Types a helper does not list give null, 0 or -1.
 */
package blob.siseries;

import blob.strips4.ChannelStrip;
import blob.channel11.EqDefaults;
import blob.effects16.EffectTypeAdapter;
import blob.mixer6.MixerModel;
import blob.handlers.DataFactory;
import blob.text2.TextTable;

/**
 Computes parameter keys for a channel strip from its type, index and the bus layout.
 */
public class InstructionDecoder implements TextTable {
/**
 * Taken from the strip's project; every offset formula reads its bus counts.
 */
public final MixerModel layout;
public final ChannelStrip<?> state;
public InstructionDecoder(final ChannelStrip<?> channel){
state = channel;
layout = channel.project;
}
@Override
public final String getTitle(){
return EffectTypeAdapter.pairKey(getCodeBase(),getHeaderSize()+32);
}
@Override
public String getLabel(final int i){
// The column is computeOffset(0) pushed past the input and aux counts; a type 0 strip at index 2
// with 32 inputs and 8 aux gets 43+40 = 83.
return EffectTypeAdapter.pairKey(getSendIndexOffset(i),computeOffset(0)+layout.inputBus.count+layout.auxBus.count);
}
@Override
public final String getSubtitle(){
return EffectTypeAdapter.pairKey(getOpcodeBase(),computeOffset(0));
}
@Override
public final String getHeader(){
return EffectTypeAdapter.pairKey(getCodeBase(),getHeaderSize()+34);
}
@Override
public final String getFooter(){
return EffectTypeAdapter.pairKey(getCodeBase(),getHeaderSize()+3);
}
@Override
public final String getCaption(){
return EffectTypeAdapter.pairKey(getCodeBase(),getHeaderSize()+5);
}
@Override
public final String getNote(){
return EffectTypeAdapter.pairKey(getCodeBase(),getHeaderSize()+27);
}
@Override
public final String getSummary(){
return EffectTypeAdapter.pairKey(getCodeBase(),getHeaderSize()+25);
}
@Override
public final String getRange(final int i,final int j){
// Types 4 and 6 compute the column here, with type 6 adding 14 more; with 16 mix, 8 matrix, index
// 0 and j 0 they give 24 and 38, while other types defer to computeOffset(j).
final int type = state.location.type;
if(type==4){
return EffectTypeAdapter.pairKey(getSendIndexOffset(i),j+state.index+layout.mixBus.count+layout.matrixBus.count);
}
else if(type==6){
return EffectTypeAdapter.pairKey(getSendIndexOffset(i),j+state.index+layout.mixBus.count+layout.matrixBus.count+14);
}
else{
return EffectTypeAdapter.pairKey(getSendIndexOffset(i),computeOffset(j));
}
}
@Override
public final String getShortLabel(final int i){
return EffectTypeAdapter.pairKey(getCodeBase(),getOperandOffset(i));
}
@Override
public final String getDescription(){
return EffectTypeAdapter.pairKey(getCodeBase(),7);
}
@Override
public final String getSortKey(){
return EffectTypeAdapter.pairKey(getCodeBase(),getHeaderSize()+2);
}
@Override
public final String getCategory(){
return EffectTypeAdapter.pairKey(getCodeBase(),getHeaderSize()+22);
}
@Override
public final String getSource(){
return EffectTypeAdapter.pairKey(getCodeBase(),getHeaderSize()+26);
}
@Override
public final String getAlias(){
return EffectTypeAdapter.pairKey(getCodeBase(),6);
}
@Override
public String getGroup(){
// Rows 62 and 63 split the strip types between them, and type 8 uses row 68.
final int g = EffectTypeAdapter.packIndex(0,62);
final int m = EffectTypeAdapter.packIndex(0,63);
final int type = state.location.type;
if(type==0){
return EffectTypeAdapter.pairKey(g,state.index+1);
}
else if(type==1){
return EffectTypeAdapter.pairKey(g,state.index+layout.inputBus.count+1);
}
else if(type==4){
return EffectTypeAdapter.pairKey(m,state.index+1);
}
else if(type==6){
// Index 1 adds 2 instead of 1, so with 16 mix and 8 matrix index 0 maps to 25 and index 1 to 27,
// skipping 26.
final int conversion = state.index;
return EffectTypeAdapter.pairKey(m,conversion+layout.mixBus.count+layout.matrixBus.count+(conversion==1?2:1));
}
else if(type==7){
return EffectTypeAdapter.pairKey(m,state.index+layout.mixBus.count+1);
}
else if(type==8){
return EffectTypeAdapter.pairKey(EffectTypeAdapter.packIndex(0,68),state.index+1);
}
return null;
}
@Override
public String getFilter(){
final int offset1 = getOpcodeBase();
final int offset = state.index+1;
final int type = state.location.type;
// Type 0 at index 0 with 32 inputs, 8 aux and no DCA gives 1+32+80 = 113; any DCA adds 40 more,
// and type 1 a further 32.
if(type==0||type==1){
return EffectTypeAdapter.pairKey(offset1,offset+layout.inputBus.count+2*(layout.inputBus.count+layout.auxBus.count)
 +(layout.dcaBus.count>0?layout.inputBus.count+layout.auxBus.count:0)+(type==1?layout.inputBus.count:0));
}
else if(type==4||type==7){
// Type 4 at index 0 with 16 mix and 8 matrix gives 1+16+72 = 89; type 7 adds another 16.
return EffectTypeAdapter.pairKey(offset1,offset+layout.mixBus.count+3*(layout.mixBus.count+layout.matrixBus.count)+(type==7?layout.mixBus.count:0));
}
return null;
}
/**
 * Gives a 1-based column past the blocks that precede the strip type; type 0 at index 2 with 32
 * inputs, 8 aux and i 0 gives 43, and unlisted types give 0.
 */
public final int computeOffset(final int i){
final int type = state.location.type;
if(type==0){
return i+state.index+layout.inputBus.count+layout.auxBus.count+1;
}
else if(type==1){
return i+state.index+layout.inputBus.count*2+layout.auxBus.count+1;
}
else if(type==4){
return i+state.index+layout.mixBus.count+layout.matrixBus.count+1;
}
else if(type==6){
return i+state.index+3;
}
else if(type==7){
return i+state.index+layout.mixBus.count*2+layout.matrixBus.count+1;
}
else if(type==8){
return i+state.index+layout.dcaBus.count+1;
}
return 0;
}
@Override
public final String getBrief(){
return EffectTypeAdapter.pairKey(getCodeBase(),3);
}
@Override
public final String getBrandName(){
return EffectTypeAdapter.pairKey(getCodeBase(),getHeaderSize()+33);
}
@Override
public final String getColor(){
return EffectTypeAdapter.pairKey(getCodeBase(),4);
}
@Override
public final String getCodeName(){
return EffectTypeAdapter.pairKey(getCodeBase(),5);
}
@Override
public final String getDetail(){
return EffectTypeAdapter.pairKey(getCodeBase(),getHeaderSize()+7);
}
@Override
public final String getExtra(){
return null;
}
@Override
public final String getFallback(){
return formatAddress(getOpcodeBase());
}
/**
 * Pairs the given row with the strip's 1-based number, offset past the inputs for type 1 and past
 * the mix buses for type 7; unlisted types give null.
 */
public final String formatAddress(final int i){
final int type = state.location.type;
if(type==0){
return EffectTypeAdapter.pairKey(i,state.index+1);
}
else if(type==1){
return EffectTypeAdapter.pairKey(i,state.index+layout.inputBus.count+1);
}
else if(type==4){
return EffectTypeAdapter.pairKey(i,state.index+1);
}
else if(type==6){
return EffectTypeAdapter.pairKey(i,state.index+1);
}
else if(type==7){
return EffectTypeAdapter.pairKey(i,state.index+layout.mixBus.count+1);
}
else if(type==8){
return EffectTypeAdapter.pairKey(i,state.index+1);
}
return null;
}
/**
 * Types 0 and 1 share row 21, types 4 and 7 share row 1, and any other type gives -1.
 */
public int getOpcodeBase(){
final int type = state.location.type;
if(type==0||type==1){
return EffectTypeAdapter.packIndex(0,21);
}
else if(type==4){
return EffectTypeAdapter.packIndex(0,1);
}
else if(type==6){
return EffectTypeAdapter.packIndex(0,2);
}
else if(type==7){
return EffectTypeAdapter.packIndex(0,1);
}
else if(type==8){
return EffectTypeAdapter.packIndex(0,66);
}
return -1;
}
@Override
public final String getKeyword(){
return EffectTypeAdapter.pairKey(getCodeBase(),getHeaderSize()+23);
}
@Override
public final String getIndexedTag(final int i){
return EffectTypeAdapter.pairKey(getCodeBase(),getOperandOffset(i)+2);
}
@Override
public final String getIndexedNote(final int i){
return EffectTypeAdapter.pairKey(getCodeBase(),getOperandOffset(i)+3);
}
@Override
public final String getLocale(){
return EffectTypeAdapter.pairKey(getCodeBase(),2);
}
@Override
public final String getMarker(){
return EffectTypeAdapter.pairKey(getCodeBase(),getHeaderSize()+1);
}
/**
 * Shifts code-base columns by 7 for type 0 and 1 strips, so getTitle's +32 lands at 39 for them
 * and at 32 for other types; the low columns used directly (getPrefix, getAlias, getDescription)
 * are not shifted.
 */
public final int getHeaderSize(){
final int type = state.location.type;
if(type==0||type==1){
return 7;
}
return 0;
}
@Override
public final String getPrefix(){
return EffectTypeAdapter.pairKey(getCodeBase(),1);
}
/**
 * Slot 0 sits at header+8 and slot i>0 at header+9+3i, so slots 1 and 2 start at +12 and +15;
 * getEntryAt, getIndexedTag and getIndexedNote read 1, 2 and 3 columns past a slot's start.
 */
public final int getOperandOffset(final int i){
final int j = getHeaderSize();
return i==0?j+8:j+9+i*3;
}
@Override
public String getPrefixAt(final int i){
// The row is 22 plus index for type 4, 22 past the mix strips for type 7, and 41 plus index for
// type 6, with column i+29; other types give null.
final int type = state.location.type;
if(type==4){
return EffectTypeAdapter.pairKey(EffectTypeAdapter.packIndex(0,22+state.index),i+29);
}
else if(type==6){
return EffectTypeAdapter.pairKey(EffectTypeAdapter.packIndex(0,41+state.index),i+29);
}
else if(type==7){
return EffectTypeAdapter.pairKey(EffectTypeAdapter.packIndex(0,22+layout.mixBus.count+state.index),i+29);
}
return null;
}
public int getCodeBase(){
return getPointerOffset(66);
}
@Override
public final String getSuffix(){
return EffectTypeAdapter.pairKey(getCodeBase(),getHeaderSize()+6);
}
/**
 * Rows run from 66 in input order for types 0 and 1. Types 4, 7 and 6 follow after the input and
 * aux counts plus 12 more, in that order. Type 4 at index 0 with 32 inputs and 8 aux is row 118.
 * Other types give 0.
 */
public int getPointerOffset(final int i){
final int type = state.location.type;
if(type==0){
return EffectTypeAdapter.packIndex(0,66+state.index);
}
else if(type==1){
return EffectTypeAdapter.packIndex(0,66+layout.inputBus.count+state.index);
}
else if(type==4){
return EffectTypeAdapter.packIndex(0,66+layout.inputBus.count+layout.auxBus.count+12+state.index);
}
else if(type==6){
return EffectTypeAdapter.packIndex(0,66+layout.inputBus.count+layout.auxBus.count+12+layout.mixBus.count+layout.matrixBus.count+state.index);
}
else if(type==7){
return EffectTypeAdapter.packIndex(0,66+layout.inputBus.count+layout.auxBus.count+12+layout.mixBus.count+state.index);
}
return 0;
}
/**
 * For types 0 and 1, sends below the mix count map to row i+3. Later sends map to row 158 onward,
 * with half the DCA count added to the packed value. Types 4 and 6 start past the mix rows. Any
 * other type is reported through EqDefaults.fail and yields 0.
 */
public int getSendIndexOffset(final int i){
final int type = state.location.type;
if(type==0||type==1){
return i<layout.mixBus.count?EffectTypeAdapter.packIndex(0,i+3):layout.dcaBus.count/2+EffectTypeAdapter.packIndex(0,158+i-layout.mixBus.count);
}
else if(type==4||type==6){
return EffectTypeAdapter.packIndex(0,3+i+layout.mixBus.count);
}
EqDefaults.fail(DataFactory.concatWithNumber(i,"Invalid send index: "));
return 0;
}
@Override
public final String getSpan(final int i,final int j){
// Only type 6 uses j; other types ignore it and use formatAddress on the send row.
final int type = state.location.type;
if(type==6){
return EffectTypeAdapter.pairKey(getSendIndexOffset(i),j+state.index+layout.mixBus.count+1);
}
return formatAddress(getSendIndexOffset(i));
}
public String getOwner(){
// Type 4 at index 0 with 16 mix and 8 matrix gets 1+48+16 = 65, type 7 adds another 16 for 81, and
// other types give null.
final int type = state.location.type;
if(type==4){
return EffectTypeAdapter.pairKey(getOpcodeBase(),1+state.index+3*layout.mixBus.count+2*layout.matrixBus.count);
}
else if(type==7){
return EffectTypeAdapter.pairKey(getOpcodeBase(),1+state.index+4*layout.mixBus.count+2*layout.matrixBus.count);
}
return null;
}
@Override
public final String getEntry(final int i){
return getRange(i,0);
}
@Override
public final String getVersion(){
return EffectTypeAdapter.pairKey(getCodeBase(),getHeaderSize()+28);
}
@Override
public final String getRevision(){
return EffectTypeAdapter.pairKey(getCodeBase(),getHeaderSize()+24);
}
@Override
public final String getEntryAt(final int i){
return EffectTypeAdapter.pairKey(getCodeBase(),getOperandOffset(i)+1);
}
@Override
public final String getLink(){
return null;
}
@Override
public final String getTag(){
return EffectTypeAdapter.pairKey(getCodeBase(),getHeaderSize()+4);
}
}

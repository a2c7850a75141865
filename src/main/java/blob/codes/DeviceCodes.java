package blob.codes;

import blob.params.SidechainSource;

/**
 * Slot, bus and mute stay overridable; the other four codes are pinned by final.
 */
public class DeviceCodes extends SidechainSource {
	
	@Override public int getSlotCode() { return 0x1000; }
	
	@Override public int getBusCode() { return 0x1008; }
	
	@Override public final int getLevelCode() { return 0x1001; }
	
	@Override public final int getGainCode() { return 0x100D; }
	
	@Override public final int getPanCode() { return 0x1002; }
	
	@Override public int getMuteCode() { return 0x1009; }
	
	@Override public final int getSendCode() { return 0x100C; }	

	// As a strip's key node, the table also gives the bypass, low cut and high cut codes of the
	// gate's key filter (strip6.BaseEqualizerBuilder). No table gives them, so they are 0, the
	// code every Ahnet table gives a parameter it lacks.
	@Override public int sourceId() { return 0; }

	@Override public int keyId() { return 0; }

	@Override public int listenId() { return 0; }
}

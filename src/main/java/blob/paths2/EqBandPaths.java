/*
 * Builds parameter path strings for the parametric EQ inside one graphic EQ rack unit, so a band
 * editor can reach it through the BandSource interface. Each method starts from
 * RackPaths.geqPath(this.slot, slot) and adds a fixed leaf. The four per-band methods hand the
 * builder, the band number and a suffix to ConsoleSettingsFactory.appendAndBuild, while the
 * shelving methods just concatenate.
 */
package blob.paths2;

import blob.strips3.BandBuilder;
import blob.handlers.ConsoleSettingsFactory;

public final class EqBandPaths implements BandBuilder.BandSource {
	public final RackPaths paths;
	/**
	 * Rack index fixed at construction. Every method passes it as geqPath's first argument, and
	 * the method's own slot parameter goes second.
	 */
	public final int slot;

	public EqBandPaths(RackPaths paths, int slot) {
		this.paths = paths;
		this.slot = slot;
	}

	/**
	 * Example: with this.slot 2, bandEnable(1, 3) starts from geqPath(2, 1) plus "/PEQ/Band,",
	 * then hands 3 and "/Bypass" to appendAndBuild, whose return is the result.
	 */
	@Override
	public String bandEnable(int slot, int band) {
		StringBuilder builder = new StringBuilder();
		return ConsoleSettingsFactory.appendAndBuild(
				builder.append(RackPaths.geqPath(this.slot, slot)).append("/PEQ/Band,"), band, "/Bypass");
	}

	@Override
	public String bandFreq(int slot, int band) {
		StringBuilder builder = new StringBuilder();
		return ConsoleSettingsFactory.appendAndBuild(
				builder.append(RackPaths.geqPath(this.slot, slot)).append("/PEQ/Band,"), band, "/Frequency");
	}

	@Override
	public String highEdgeEnd(int slot) {
		return RackPaths.geqPath(this.slot, slot).concat("/PEQ/HighShelving/Q");
	}

	@Override
	public String lowEdgeStart(int slot) {
		return RackPaths.geqPath(this.slot, slot).concat("/PEQ/LowShelving/On");
	}

	@Override
	public String bandGain(int slot, int band) {
		StringBuilder builder = new StringBuilder();
		return ConsoleSettingsFactory.appendAndBuild(
				builder.append(RackPaths.geqPath(this.slot, slot)).append("/PEQ/Band,"), band, "/Gain");
	}

	@Override
	public String highEdgeStart(int slot) {
		return RackPaths.geqPath(this.slot, slot).concat("/PEQ/HighShelving/On");
	}

	@Override
	public String lowEdgeEnd(int slot) {
		return RackPaths.geqPath(this.slot, slot).concat("/PEQ/LowShelving/Q");
	}

	@Override
	public String bandQ(int slot, int band) {
		StringBuilder builder = new StringBuilder();
		return ConsoleSettingsFactory.appendAndBuild(
				builder.append(RackPaths.geqPath(this.slot, slot)).append("/PEQ/Band,"), band, "/Q");
	}
}

/*
 * Decides per band whether this equalizer runs it. With eight or more bands, it vetoes bands at
 * index 1–2 when the first band's type is 27, 40, 32 or 43, and bands at index 5–6 when the last
 * band's type is one of those. Otherwise the enabled flag or the force argument decides.
 */
package blob.eq5;

import blob.equalizer3.Band;
import blob.equalizer3.Equalizer;
import blob.equalizer3.GainCalculator;
import blob.response.FilterResponse;
import blob.param4.Parameter2;
import blob.binding7.Slot;

public final class BandGuardParams extends Equalizer {

	public BandGuardParams(final GainCalculator calculator) {
		super(calculator);
	}

	@Override
	public final boolean shouldProcess(final FilterResponse fresp,
			final float[] x, final Band band, final int index,
			final boolean force) {
		// The base call's return value is discarded; only the checks below and the enabled/force
		// test decide the result.
		super.shouldProcess(fresp, x, band, index, force);
		if (this.bands.length >= 8) {
		   // bands next to the first or last band are skipped for these types of that outer band
		   if (index == 1 || index == 2) {
			   final Slot<Integer> type = this.bands[0].getType();
			   final Parameter2 param = type.getParameter();
			   // The slot's stored value passes through toLinear, then denormalize, and is
			   // truncated to an int before it is compared with the case labels.
			   final int typeNow = (int)param.denormalize(
					   param.toLinear(type.get()));
			   switch (typeNow) {

				   case 27:
				   case 40:
				   case 32:
				   case 43:
					   return false;
			   }
		   }

		   if (index == 5 || index == 6) {
			   final Slot<Integer> type2 = this.bands[
				 this.bands.length - 1].getType();
			   final Parameter2 param = type2.getParameter();
			   final int typeNow = (int)param.denormalize(
					   param.toLinear(type2.get()));
			   switch (typeNow) {

				   case 27:
				   case 40:
				   case 32:
				   case 43:
					   return false;
			   }
		   }
	   }

	   return this.enabled.get() || force;
	}
}

package blob.am;

import blob.siexp.SiExp2Device;

public final class SiCompModule extends SiExp2Device {
	public SiCompModule() {
		

		pointCount = 0;
		inputLevels.count = 32;
		
		// Four buses, all stereo.
		bus.count = 4;
		bus.stereo = true;
		
		outputs.count = 14;
		
		sends.count = 4;
		returns.count = 4;
		
		meters.count = 2;
		// Called last, after every count has been assigned.
		init();
	}
	@Override
	public final String getModelName() {
		return "sicomp";
	}

}

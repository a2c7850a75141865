/*
 * Sets bus counts for the sicomp device: 32 inputs, 4 stereo aux, 14 mix, 4 matrix, 4 FX send, 2
 * main. It then calls init.
 */
package blob.am;

import blob.siexp.SiExp2Device;

public final class SiCompModule extends SiExp2Device {
	public SiCompModule() {
		

		pointCount = 0;
		inputBus.count = 32;
		
		auxBus.count = 4;
		auxBus.stereo = true;
		
		mixBus.count = 14;
		
		matrixBus.count = 4;
		fxSendBus.count = 4;
		
		mainBus.count = 2;
		init();
	}
	@Override
	public final String getModelName() {
		return "sicomp";
	}

}

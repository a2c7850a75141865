/*
 * Routes one accepted value to one of two callbacks chosen by type: type 0 passes a Boolean to
 * SuperRack.setOpenRacks together with the panel in param1, and any other type hands param2 as an
 * atlas region to the CallbackWrapper in param1.
 */
package blob.superrack;

import blob.textures.LoadTask;
import blob.util2.Action;
import blob.textures.CallbackWrapper;

import org.dranevik.mixingstation.integrations.superrack.SuperRack;

public final class CallbackDispatcher implements Action.Consumer2 {
	public final int type;
	public final Object param1, param2;

	public CallbackDispatcher(int type, Object param1, Object param2) {
		this.type = type;
		this.param1 = param1;
		this.param2 = param2;
	}

	@Override
	public void accept(Object c) {
		switch (type) {
			case 0:
				((SuperRack) param2).setOpenRacks((SuperRackPlugin2.SuperRackPanel) param1, (Boolean) c);
				break;
			default:
				((CallbackWrapper) param1).deliver((com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion) param2);
				break;
		}
	}
}

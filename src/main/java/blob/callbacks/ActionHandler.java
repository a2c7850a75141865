/*
 * A listener bound to a screen and an index. With kind 0, any int change selects that index in the
 * project's routing bindings if the mixer is connected, and shows the not-connected dialog
 * otherwise.
 */
package blob.callbacks;

import java.util.ArrayList;

public final class ActionHandler implements blob.listeners.IntListener{
	public final int kind;
	public final blob.config.Config2 owner;
	public final int index;

	public ActionHandler(blob.config.Config2 owner, int index, int kind){
		this.kind = kind;
		this.owner = owner;
		this.index = index;
	}

	@Override
	public final void onIntChanged(int i) {
		// Kinds other than 0 do nothing, and the int argument is never read.
		switch (this.kind) {
			case 0:
			{
				SceneSafesScreen panel = (SceneSafesScreen) this.owner;
				if(!panel.mixer.connected){
					blob.session.Dialogs.showNotConnected();
				}else{
					panel.project.routingBindings.selectIndex(this.index);
				}
				break;
			}
		}
	}

}

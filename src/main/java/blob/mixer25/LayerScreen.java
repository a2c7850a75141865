/*
 * Base screen driven by a layer id. onValueChanged looks the layer up and enters an editing mode
 * while that layer is enabled, which also turns on the navigator's visible2 flag. The up and down
 * keys apply values through the layer manager. Back either turns auto-spill off while editing or
 * asks to confirm a disconnect. Inner listeners copy a name into the navigator title and a
 * layer-selected channel into the app's channel selection.
 */
package blob.mixer25;

import com.badlogic.gdx.Input.Keys;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.layer3.Layer;
import blob.layer3.LayerManager;
import blob.module.ProcessorModule;
import blob.tracking.LayerSelection;
import blob.config.Config2;
import blob.session.Dialogs;
import blob.xa0.EventPoster;
import blob.uihints.AndroidMeterView;

public abstract class LayerScreen extends Config2 implements Callback<Integer> {
	public LayerManager mixer;
	/**
	 * Mirrors the enabled state of the last layer seen; setVisible2 is called only when this value
	 * flips.
	 */
	public boolean editing;
	public Slot<String> device;

	public final NameListener nameListener = new NameListener();
	/** The channel selected on the layers, built when a screen starts and left when it exits. */
	public LayerSelection listener;
	public final SelectionListener selection = new SelectionListener();

	public LayerScreen(AndroidMeterView root,int screenId){
		super(root,screenId);
	}

	@Override
	public final boolean isFocusable() {
		return false;
	}

	@Override
	public final void onValueChanged(Integer id, Object source){
		Layer result=mixer.getLayer(id);
		if(result!=null){
			boolean start=result.getState().enabled;
			if(start){
				if(!editing){
					editing=true;
					navigator.setVisible2(true);
				}
			}else{
				if(editing){
					editing=false;
					navigator.setVisible2(false);
				}
				// The hint is posted only for a disabled layer whose count is 0.
				if (result.getCount()==0) {
					EventPoster.post(0,"Hold to edit layer");
				}
			}
		}
	}

	public boolean exitToMenu(){
		Dialogs.confirmDisconnect(navigator, state);
		return true;
	}

	@Override
	public final boolean onNavigate(int code){
		// Both handled keys are consumed; any other code falls through with false.
		if(code==Keys.UP){
			mixer.applyMixValue(this);
			return true;
		}else if(code==Keys.DOWN){
			mixer.applyValue(this);
			return true;
		}
		return false;
	}

	@Override
	public final boolean onBack(){
		// While editing, back does not leave the screen; it only turns auto-spill off.
		if(editing){
			mixer.setAutoSpill(false);
			return true;
		}
		return exitToMenu();
	}

	public final class NameListener implements Callback {
		@Override
		public final void onValueChanged(Object value, Object source){
			String title=(String)value;
			navigator.setTitle(title);
		}
	}

	/** Passes the channel selected on the layers on as the app's selected channel. */
	public final class SelectionListener implements Callback<ProcessorModule> {
		@Override
		public final void onValueChanged(ProcessorModule channel, Object source){
			state.selection.channelSelection.set(channel, LayerScreen.this);
		}
	}
}

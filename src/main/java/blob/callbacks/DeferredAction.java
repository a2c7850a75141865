package blob.callbacks;

public final class DeferredAction implements blob.listeners.IntListener, Runnable {
	public final SceneSafesScreen handler;
	public final int index;
	public final int kind;
	public final Object target;
	public final Object argument;

	public DeferredAction(SceneSafesScreen handler, int index){
		this.handler = handler;
		this.index = index;
		this.kind = -1;
		this.target = null;
		this.argument = null;
	}

	/** A posted task: kind 6 tells the MIDI manager's listeners that an input port went away. */
	public DeferredAction(int kind, Object target, Object argument){
		this.handler = null;
		this.index = -1;
		this.kind = kind;
		this.target = target;
		this.argument = argument;
	}

	@Override
	public final void run() {
		switch (this.kind) {
			case 6: {
				blob.items2.MidiDeviceManager manager = (blob.items2.MidiDeviceManager) this.target;
				blob.device5.MidiInPort port = (blob.device5.MidiInPort) this.argument;
				for (blob.items2.CollectionListener listener : manager.connectedDevices) {
					listener.onTargetRemoved(port);
				}
				return;
			}
			default:
				throw new IllegalStateException("DeferredAction kind " + this.kind);
		}
	}

	@Override
	public final void onIntChanged(int i) {
    // Same connection check as ActionHandler kind 0, but this recalls the scene instead of
    // clearing it.
    if(!this.handler.mixer.connected){
      blob.session.Dialogs.showNotConnected();
    }else{
      this.handler.project.routingBindings.scrollToIndex(this.index);
    }
  }

}

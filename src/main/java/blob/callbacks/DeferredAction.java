package blob.callbacks;

public final class DeferredAction implements blob.listeners.IntListener {
	public final SceneSafesScreen handler;
	public final int index;

	public DeferredAction(SceneSafesScreen handler, int index){
		this.handler = handler;
		this.index = index;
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

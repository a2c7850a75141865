package blob.callbacks;

public final class DeferredAction implements blob.uu.e {
	public final ScenesPanel handler;
	public final int index;

	public DeferredAction(ScenesPanel handler, int index){
		this.handler = handler;
		this.index = index;
	}

	@Override
	public final void a2(int i) {
    // Same connection check as ActionHandler kind 0, but this calls k instead of j.
    if(this.handler.h_2.O()){
      blob.session.Dialogs.showNotConnected();
    }else{
      this.handler.j.d.k(this.index);
    }
  }

}

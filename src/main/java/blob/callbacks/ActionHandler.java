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
			case 1:
			{
				blob.lv.c listPanel = (blob.lv.c)this.owner;
				blob.kr.p ls = listPanel.m;
				// Removes the entry at index. For an entry whose a is 0, every layer whose b() is
				// true is handed to ls.o.e before the layers are cleared.
				blob.d7.e channel = (blob.d7.e) ls.k_2.remove(this.index);
				if(channel.a == 0){
					ArrayList layers = channel.b.l();
					int size = layers.size();
					for (int n = 0; n < size; n++) {
						blob.lr.b layer = (blob.lr.b) layers.get(n);
						if(layer.b()){
							ls.o.e((blob.i7.b) layer.a);
						}
					}
					channel.b.clear();
				}
				ls.W();
				// J() followed by E() rebuilds the panel from the updated list.
				listPanel.J();
				listPanel.E();
				break;
			}
			default:
			{
				blob.nv.b s = (blob.nv.b) this.owner;
				s.l.c(this.index).d();
				s.J();
				s.E();
				// if the removed entry is currently selected, select the first one
				blob.m6.a currentTab = s.n;
				// currentTab.a_4 must hold an Integer for this cast.
				if(((Integer)currentTab.a_4).intValue() == this.index){
					currentTab.k(0, s, currentTab);
				}
				break;
			}
		}
	}

}

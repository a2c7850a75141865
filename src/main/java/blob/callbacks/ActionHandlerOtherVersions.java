package blob.callbacks;

import java.util.ArrayList;

/*
 * Code of another version that the shrinker had merged into ActionHandler and that nothing
 * selects. The one creator of ActionHandler, SceneSafesScreen (delete-scene confirmation), passes
 * the constant kind 0 through ActionHandler(owner, index, kind); no creator of that shape (call,
 * lambda or method reference, in or out of the build) passes kind 1 or any other kind, so case 1
 * (removing a list entry of a blob.lv.c panel) and the default body (removing a tab of a blob.nv.b
 * screen) are never reached. license3.LicenseListPage's privacy button names this class as
 * ActionHandler(navigator, 1), a two-argument form that it has no constructor for and whose role
 * (opening the privacy page) is not case 1's; that call stays open. The raw types they use stand in no file. It stays out of the build (README).
 */
final class ActionHandlerOtherVersions {
	blob.config.Config2 owner;
	int index;

	// ActionHandler.onIntChanged(int), switch (this.kind):
	void cases0(int kind) {
		switch (kind) {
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

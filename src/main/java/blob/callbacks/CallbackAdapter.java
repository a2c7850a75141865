package blob.callbacks;

import blob.popup.v;
import blob.equalizer2.a$a;

import java.io.File;
import java.io.IOException;

import org.dranevik.mixingstation.core.settings.global.MixerConnectionSettings;
import org.dranevik.protocols.web.backend.dto.BackupsDto;
import org.dranevik.protocols.web.backend.dto.SharedItemDto;

/**
 * kind selects a branch only in a2; the other methods assume the first and second types of their
 * own caller.
 */
public final class CallbackAdapter implements blob.listeners.IntListener, blob.uu.j, blob.filter3.TreeWalker.WalkVisitor, blob.ay.f, blob.fa0.b.a, blob.timing.Tickable{
	public final int kind;
	public final Object first;
	public final Object second;

	public CallbackAdapter(int kind, Object first, Object second){
		this.kind = kind;
		this.first = first;
		this.second = second;
	}

	@Override
	public final void X() {
		blob.y60.c f = (blob.y60.c) this.first;
		blob.h4.b zoom = (blob.h4.b) this.second;
		File file = (File) zoom.c;
		// A missing file resets the stored time to 0, so a file that reappears differs from it and
		// triggers f.a.j.
		if(file.exists() == false){
			zoom.b = 0;
		}else{
			long currentLastModified = file.lastModified();
			if(currentLastModified != zoom.b){
				zoom.b = currentLastModified;
				f.a.j(f.c, f);
			}
		}
	}

	@Override
	public final void a(IOException e) {
	}

	@SuppressWarnings({ "unchecked", "unchecked" })
	@Override
	public final void onIntChanged(int i) {
		switch (this.kind) {
			case 0:
			{
				CuesPanel panel = (CuesPanel) this.first;
				blob.d5.Holder cueHolder = (blob.d5.Holder) this.second;
				// While the mixer is not connected, the not-connected dialog is shown instead of
				// loading the cue.
				if(!panel.mixer.connected){
					blob.session.Dialogs.showNotConnected();
				}else{
					panel.controller.cueBindings.scrollToIndex(cueHolder.code);
				}
				break;
			}
			case 1:
			{
				blob.f60.q.b fileDialogCallback = (blob.f60.q.b)this.first;
				blob.t60.f root = (blob.t60.f)this.second;
				try {
					File file = fileDialogCallback.b();
					// The new holder replaces songPanelController.b, and when flag c is set, a()
					// runs on it right away and the flag is cleared, all before c(file).
					if (i == 1) {
						blob.s70.h songPanelController = root.b.c_3;
						songPanelController.b = new blob.f60.q.a(file);
						if(songPanelController.c == true){
							songPanelController.b.a();
							songPanelController.c = false;
						}
						root.b.c_3.c(file);
					} else {
						fileDialogCallback.a(file, new blob.f60.q.a(file));
					}
				} catch (IOException e) {
					// An IOException from obtaining or handling the file ends in an "Export
					// failed" dialog.
					blob.f60.g.h3(root, "Export failed", e.getMessage()).Y2();
				}
				break;
			}
			case 4:
			{
				blob.equalizer2.a$a routerChannelListener = (a$a)this.first;
				((blob.o7.b)((blob.i4.d.a) this.second).get(routerChannelListener.this$0.q)).f(routerChannelListener);
				break;
			}
			case 5:
			{
				((blob.k50.c.c_2) this.first).S2(0, (MixerConnectionSettings)this.second);
				break;
			}
			case 6:
			{
				blob.l30.h presetHandler = (blob.l30.h)this.first;
				blob.gk.e d = (blob.gk.e) this.second;
				if(i == 0){
					presetHandler.g(d, true);
				}else if(i == 1){
					String name = d.b.get();
					blob.f60.g fd = new blob.f60.g(presetHandler.b_3);
					fd.g3("Delete Preset");
					fd.j3("Delete preset " + name + "?");
					// Yes passes presetHandler and d on to blob.presetgrid.CallbackAdapter with
					// kind 2; No does nothing.
					fd.l3("Yes", new blob.presetgrid.CallbackAdapter(2, presetHandler, d));
					fd.k3("No", null);
					fd.Y2();
				}
				break;
			}
			case 9: {
				blob.o60.l ct = (blob.o60.l)this.first;
				BackupsDto ssBackups = (BackupsDto)this.second;

				// i indexes ssBackups.items, so it must be a valid position in that list.
				long id = ssBackups.items.get(i).id;
				blob.sync.actions.CloudSyncManager mgr = ct.a;
				blob.o80.d tempFileMgr = mgr.c.g;
				try {
					// Java rejects catching a checked exception that the try block cannot throw;
					// this unreachable throw keeps the catch valid.
					if (false) {
						throw (IOException) null;
					}
					File backupFile = new File(tempFileMgr.a(), blob.vy.e.a);
					mgr.d.a(new blob.o60.b(mgr, id, backupFile),
									new blob.b60.i(17, mgr));
				} catch (IOException e) {
				}
				break;
			}
			case 10:
				((blob.qv.a)this.first).P((blob.a8.d)this.second, i);
				break;
			case 11:
			{
				blob.vx.c.b ctxMenuClosed = (blob.vx.c.b)this.first;
				blob.t60.f root = (blob.t60.f)this.second;
				blob.f60.g fdBck = new blob.f60.g(root, ctxMenuClosed.h);
				fdBck.g3("Confirm " + ctxMenuClosed.c);
				fdBck.k3("No", null);
				int itemIndex = i;
				fdBck.l3("Yes", new blob.vx.d(ctxMenuClosed, itemIndex));
				fdBck.Y2();
				break;
			}
			default:
			{
				blob.yv.i.a owner = (blob.yv.i.a)this.first;
				blob.t60.f root = (blob.t60.f)this.second;
				new blob.j60.d(root, owner.x, owner.r).Y2();
				break;
			}
		}
	}

	@Override
	public final boolean b(blob.qs.n ho, String p, int d) {
		((blob.is.f.a) this.first).b((blob.i5.c) this.second, (blob.qs.o) ho, p);
		// Always returns true, whatever the call to b did.
		return true;
	}

	@Override
	public final void c() {
	}

	@Override
	public final void e() {
	}

	@Override
	public final void l(blob.fa0.a error) {
	}

	@Override
	public final void m(Object o) {
		blob.sync.actions.CloudSyncManager co = (blob.sync.actions.CloudSyncManager) this.first;
		SharedItemDto ssShared = (SharedItemDto) this.second;
		File ssFile = (File) o;
		(new v(co.b_3, co.c)).a(ssFile, ssShared.name);
	}

	@Override
	public final void n() {
	}

	@Override
	public final void o() {
	}

	@Override
	public final void o0(int itemIndex) {
		((blob.fw.a) this.first).h0(((blob.ew.c)this.second).A.get());
	}

	@Override
	public final blob.zx.c q0(blob.t60.f root, int i, blob.zx.a[] cCols) {
		blob.u60.h[] menus = (blob.u60.h[]) this.first;
		blob.nv.c ph = (blob.nv.c) this.second;
		blob.cy.a r = new blob.nv.c.b(root, i, cCols, menus);
		// E is set after construction, so the constructor of r cannot see ph.
		r.E = ph;
		return r;
	}

}

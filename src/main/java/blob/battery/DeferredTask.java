/*
 * Defers one UI update as a Runnable, where kind chooses what run does and target and payload are
 * cast to the types that kind expects. Kind 0 rebuilds signal bar indicators and kind 1 resizes
 * and renumbers meter labels. Kind 2 finishes a panel control refresh and kind 3 moves strip items
 * and their size constraints to the end of their lists. Kind 4 starts a connection task on the
 * main thread, kind 5 propagates a stereo link flag, and any other kind shows the soft keyboard
 * for a dialog's text field. A kind paired with mismatched target or payload types fails with a
 * ClassCastException at the cast.
 */
package blob.battery;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import blob.actions.ActionDescriptor;
import blob.actions.ActionList;
import blob.channel.ConnectionTask;
import blob.connection2.Transition;
import blob.dialogs.InputDialogBuilder;
import blob.dynamics2.StereoLinker;
import blob.channelview.Indicator;
import blob.layout2.LayoutPanel;
import blob.layout2.ResizableStripItem;
import blob.cardmodules.MeterModule;
import blob.mixer9.Element;
import blob.mixer9.PanelControl;
import blob.param3.AbstractParameter;
import blob.session6.SessionController;
import blob.drag.DragState;
import blob.queue.Deferred;
import blob.textlabel.TextLabel;
import blob.timing2.BlockingTask;
import blob.ui3.Widget;
import blob.util2.ListUtils;

import java.util.ArrayList;
import java.util.List;

public final class DeferredTask implements Runnable {
	public final int kind;
	public final Object target, payload;

	public DeferredTask(final int kind, final Object target, final Object payload) {
		this.kind = kind;
		this.target = target;
		this.payload = payload;
	}

	@Override
	public final void run() {
		switch(kind) {
			case 0: {
				final RadioStatusPanel.SignalBars view = (RadioStatusPanel.SignalBars) target;
				final byte[] value = (byte[]) payload;

				final int n = value.length;
				// All previous indicators are removed before the new array is built, so indicators
				// never accumulate.
				view.removeChildren(view.children);

				view.bars = new Indicator[n];
				for(int i = 0; i<view.bars.length; i++) {
					// Labels are letters counted from 'A', so index 0 is "A" and index 2 is "C".
					final Indicator indicator = new Indicator(view.context, String.valueOf((char) (i+'A')));
					indicator.background.setUniformColor(view.borderColor);
					view.bars[i] = indicator;
					view.addChild(indicator);
				}

				// Layout is run only once the view has a width; before that, the first sizing lays
				// the indicators out.
				if(view.boundsWidth>0.0f) {
					view.updateLayout();
				}
				view.applyBars(value);
				view.resyncPending = false;
				break;
			}
			case 1: {
				final MeterModule module = (MeterModule) target;
				final Integer count = (Integer) payload;

				final ArrayList<TextLabel> meters = module.meters;
				final int n = meters.size();
				// A positive delta appends blank labels and a negative one removes labels from the
				// front.
				final int delta = count-n;
				if(delta>0) {
					for(int i = 0; i<delta; i++) {
						final TextLabel label = new TextLabel(module.context, "", 1, 1);
						meters.add(label);
					}
				} else if(delta<0) {
					// With 5 labels and a count of 3, delta is -2, so indices 1 then 0 are removed
					// and the remaining labels are renumbered 1 to 3 below.
					for(int i = (delta*-1)-1; i>=0; i--) {
						meters.remove(i);
					}
				}

				for(int i = 0; i<meters.size(); i++) {
					final TextLabel label = meters.get(i);
					label.setText(String.valueOf(i+1));
				}
				break;
			}
			case 2: {
				final PanelControl c = (PanelControl) target;
				final Deferred callback = (Deferred) payload;

				// Nothing happens unless the control is still refreshing when the task runs.
				if(c.refreshing) {
					final ActionDescriptor descriptor = c.module.findFirstAvailableSlot();
					final AbstractParameter parameter;
					ActionList actions;
					// The parameter is the first action of the first available slot, or null when
					// there is no slot or it has no actions.
					if(descriptor!=null&&(actions = descriptor.actions).size()>0) {
						parameter = actions.get(0);
					} else {
						parameter = null;
					}
					c.parameter = parameter;
					if(parameter!=null) {
						final DragState listener = new DragState(c);
						c.dragState = listener;
						listener.target = parameter;
						listener.active = true;
						parameter.addListener(listener);
						c.refresh();
					} else {
						c.refresh();
					}
					// The callback is resolved whether or not a parameter was found.
					callback.resolve(null);
					c.active = true;

					final float w = c.boundsWidth;
					if(w>0.0f) {
						final Widget cached = c.delegate;
						// Bounds are reapplied only when the delegate's bounds differ from the
						// control's own.
						if(cached.boundsX!=c.boundsX||cached.boundsY!=c.boundsY||cached.boundsWidth!=w||cached.boundsHeight!=c.boundsHeight) {
							c.setBounds(c.boundsX, c.boundsY, w, c.boundsHeight);
						}
					}
				}
				break;
			}
			case 3: {
				final LayoutPanel container = (LayoutPanel) target;
				final ArrayList<ResizableStripItem> items = (ArrayList<ResizableStripItem>) payload;

				final ArrayList<Widget> children = container.children;
				// The snapshot is pushed before any move, so history holds the layout as it was.
				container.history.pushSnapshot(container.layoutSource);
				for(final ResizableStripItem item : items) {
					final int childIndex = children.indexOf(item);
					if(childIndex==-1) {
						continue;
					}
					// Items move to the end in list order, so the last item in the payload ends up
					// last.
					ListUtils.moveElement(children, childIndex, children.size()-1);

					// The item's size constraints move the same way in snapshotItems; an item
					// whose constraints are absent keeps only its child move.
					final int snapshotIndex = container.snapshotItems.indexOf(item.sizeConstraints);
					if(snapshotIndex==-1) continue;

					final List<Element> groups = container.snapshotItems;
					ListUtils.moveElement(groups, snapshotIndex, groups.size()-1);
				}
				break;
			}
			case 4: {
				final SessionController controller = (SessionController) target;
				final Transition transition = (Transition) payload;

				// The connection task, kind 2, is wrapped in a blocking task and run on the main
				// thread.
				new BlockingTask(new ConnectionTask(2, controller, transition)).runOnMainThread();
				break;
			}

			case 5: {
				final StereoLinker linker = (StereoLinker) target;
				final Boolean value = (Boolean) payload;

				linker.propagateFlag(linker.channel, value, null);
				break;
			}
			default: {
				final InputDialogBuilder dialog = (InputDialogBuilder) target;
				final EditText view = (EditText) payload;

				// The soft keyboard is requested for the dialog's text field through the system
				// input method service.
				final InputMethodManager imm = (InputMethodManager) dialog.context.getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(view, 0);
			}
		}
	}
}

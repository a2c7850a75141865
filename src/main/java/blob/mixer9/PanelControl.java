/*
 * Wraps a child widget for one Element, insets it by a spacing-based margin, and keeps its
 * visibility and title in step with that element. startLoad activates every parameter in each of
 * the element's slots and returns a Deferred that ResultHandler kind 0 handles once all
 * activations finish. getRoot undoes this by deactivating the same parameters and dropping the
 * drag and visibility listeners. Visibility comes from module.visibilityMode applied to the shared
 * visibleWhen flag, and StateListener re-evaluates it whenever that flag changes.
 */
package blob.mixer9;

import blob.actions.ActionDescriptor;
import blob.queue.Deferred;
import blob.callbacks.CallbackDispatcher;
import blob.drag.DragState;
import blob.f0.Dimens;
import blob.param3.AbstractParameter;
import blob.param3.Listener;
import blob.pref.StringValue;
import blob.pref.ValueHolder;
import blob.screen.ActivityNavigator;
import blob.tabs.DelegatingWidget;
import blob.ui3.Widget;
import blob.binding7.Callback;
import blob.binding7.Slot;

import java.util.ArrayList;
import java.util.Iterator;

public class PanelControl<T extends Widget, C extends Element> extends DelegatingWidget<T> implements Listener {
  public final StateListener stateListener;
  public final C module;
  public final Slot<Boolean> visibleWhen;
  public final StringValue titleBinding;
  public DragState dragState;
  public boolean active;
  public boolean refreshing;
  public AbstractParameter parameter;
  public int spacing;

  public PanelControl(ActivityNavigator ctx, C module, T child) {
    super(ctx, child);
    this.stateListener = new StateListener();
    this.titleBinding = ValueHolder.createString("");
    this.module = module;
    // The sends-on-fader flag, read once from module.host, so a null host or layer host fails
    // construction.
    this.visibleWhen = module.host.getLayerHost().getEnabledBinding();
  }

  @Override
  public void onValueChanged(Object param, int speed, boolean value) {}

  public final Deferred<Void> loadAll() {
    final Deferred<Void> deferred = this.startLoad();
    // The dispatcher is attached to the same Deferred that is returned, so the caller and this
    // panel both observe completion.
    deferred.addListener(new CallbackDispatcher(4, this));
    return deferred;
  }

  // Activates every parameter of the module and completes once all of them are done.
  public Deferred<Void> startLoad() {
    // This is set at the start of loading and cleared again in getRoot.
    this.refreshing = true;
    final Deferred<Void> deferred = new Deferred<>();
    final ArrayList deferreds = new ArrayList<>();
    final Iterator descriptors = module.slots.iterator();

    while (descriptors.hasNext()) {
      final Object descObj = descriptors.next();
      final ActionDescriptor descriptor = (ActionDescriptor) descObj;
      final Iterator components = descriptor.actions.iterator();

      while (components.hasNext()) {
        final AbstractParameter param = (AbstractParameter) components.next();
        deferreds.add(param.scheduleActivate());
      }
    }

    // Once every activation Deferred is done, kind 0 hands this panel and the outer Deferred to a
    // DeferredTask run on the main thread.
    final ResultHandler handler = new ResultHandler(this, deferred, 0);
    new Deferred.AllDeferred<>(deferreds).addListener(handler);
    return deferred;
  }

  public boolean isVisibleNow() {
    final int mode = module.visibilityMode;
    final Slot<Boolean> path = this.visibleWhen;
    // Mode 1 shows the panel when the flag is true, and mode 2 shows it when the flag is false;
    // any other mode always shows it. Modes 1 and 2 unbox the flag, so it and its value must be
    // non-null for them. Example: mode 2 with the flag true gives false.
    final boolean showWhenSet = mode == 1;
    if (showWhenSet) {
      final boolean value = path.get().booleanValue();
      return value;
    } else {
      final boolean showWhenUnset = mode == 2;
      if (showWhenUnset) {
        final boolean value = path.get().booleanValue();
        final boolean negated = !value;
        return negated;
      } else {
        return true;
      }
    }
  }

  @Override
  public final void setBounds(float x, float y, float width, float height) {
    this.boundsX = x;
    this.boundsY = y;
    this.boundsWidth = width;
    this.boundsHeight = height;
    // When inactive, only the bounds are stored. Example: a unit of 10 with spacing 2 gives a
    // margin of 10, so bounds (0, 0, 100, 50) give the child (10, 10, 80, 30).
    if (this.active) {
      final float margin = Dimens.unit * 0.5F * spacing;
      final float doubleMargin = 2.0F * margin;
      final Widget widget = this.delegate;
      final float insetX = x + margin;
      final float insetY = y + margin;
      final float insetWidth = width - doubleMargin;
      final float insetHeight = height - doubleMargin;
      widget.setBounds(insetX, insetY, insetWidth, insetHeight);
    }
  }

  // Runs once the parameters are loaded: follows the visibility flag (the release in getRoot
  // removes that listener again) and shows the current state.
  public final void refresh() {
    Slot<Boolean> visibility = this.visibleWhen;
    if (visibility != null) {
      visibility.addListener(this.stateListener);
    }
    this.onActiveChanged(true);
  }

  public void setSpacing(int spacing) {
    this.spacing = spacing;
  }

  public final void updateVisibility() {
    boolean visibleNow = this.isVisibleNow();
    this.setVisible(visibleNow);
  }

  @Override
  public void onTrigger() {
    String label = this.module.resolveLabel();
    // The panel passes itself as the source of the title change.
    this.titleBinding.set(label, this);
  }

  @Override
  public void onActiveChanged(boolean activated) {
    // On activation the value state is reset first, then the title is refreshed. Visibility is
    // recomputed in either case.
    if (activated) {
      this.onValueChanged(null, 0, false);
      this.onTrigger();
    }

    this.updateVisibility();
  }

  @Override
  public void getRoot() {
    // The teardown order is: clear the flags, detach the drag listener from its target, stop
    // following the flag, and deactivate every parameter before the superclass teardown.
    this.active = false;
    this.refreshing = false;
    DragState drag = this.dragState;
    if (drag != null) {
      drag.active = false;
      AbstractParameter dragTarget = drag.target;
      if (dragTarget != null) {
        dragTarget.removeListener(drag);
      }
    }

    Slot<Boolean> visibility = this.visibleWhen;
    if (visibility != null) {
      visibility.removeListener(this.stateListener);
    }

    Iterator descriptors = this.module.slots.iterator();

    while (descriptors.hasNext()) {
      ActionDescriptor descriptor = (ActionDescriptor) descriptors.next();
      Iterator components = descriptor.actions.iterator();

      while (components.hasNext()) {
        AbstractParameter param = (AbstractParameter) components.next();
        param.scheduleDeactivate();
      }
    }

    super.getRoot();
  }

  public final class StateListener implements Callback {
    @Override
    public final void onValueChanged(Object newValue, Object oldValue) {
      // The new value is not used, because isVisibleNow reads the flag again and applies the mode.
      Boolean state = (Boolean) newValue;
      PanelControl.this.updateVisibility();
    }
  }
}

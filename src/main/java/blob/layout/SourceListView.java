/*
 * Wraps a ModeSlider bound to the pan slot of sourceModel. bind refreshes the slider's source and
 * model and reports visibility changes to the listener. dirty forces the slider hidden, and the
 * view's visibility always follows the slider's.
 */
package blob.layout;

import blob.model.Binder2;
import blob.model.Node2;
import blob.tabs.DelegatingWidget;
import blob.rta2.RtaSession;
import blob.screen.ActivityNavigator;
import blob.module.ProcessorModule;
import blob.binding7.Slot;
import blob.slider.view.ModeSlider;
import blob.mixer15.SendTrack;
import blob.gesture.StateListener;

public final class SourceListView extends DelegatingWidget<ModeSlider> implements Binder2
{
	public SendTrack sourceModel;
	public Slot<Float> sourceValue;
	public ProcessorModule sourceInfo;

	/** keeps the slider hidden */
	public boolean dirty;
	public RtaSession disposable;

	public StateListener listener;

	public SourceListView(ActivityNavigator context)
	{
		super(context, new ModeSlider(context));
	}

	@Override
	public final void bind(Node2 listModel, String action, Object sender)
	{
		delegate.getRoot();
		// sourceModel must be set before bind, since its pan slot is read here.
		sourceValue = sourceModel.pan;

		// The slider's visibility before the refresh is compared with the view's afterwards, so
		// the listener hears only real changes.
		boolean prev = delegate.visible;
		refreshState();

		if (prev != visible)
		{
			if (listener!=null) listener.onStateChanged(visible);
		}
	}

	public final void refreshState()
	{
		ModeSlider delegate = this.delegate;

		delegate.source = sourceInfo;
		delegate.bindModel(sourceValue);

		if (dirty)
		{
			delegate.visible = false;
		}

		setVisible(delegate.visible);
	}

	@Override
	public final void getRoot()
	{
		super.getRoot();
		// Detaches disposable after the base teardown, when one is set.
		if (disposable!=null) disposable.detach();
	}
}

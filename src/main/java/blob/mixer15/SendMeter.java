/*
 * A lazily built node that exposes level, on and pan entries for one channel index of a mixer.
 * buildChildren resolves the level source from the mixer and binds its values. initChildren then
 * listens to that source and, when the source has a config leaf, attaches a forwarding listener at
 * that leaf's path under the context root. refreshChildren removes both and clears the source, and
 * each source change is posted as a BoundTask.
 */
package blob.mixer15;

import blob.dynamics2.ParamKeys.StereoKeys;
import blob.filter3.ForwardingListener;
import blob.mixer19.Listener;
import blob.mixer19.ParameterBase;
import blob.mixer19.ParameterBinding;
import blob.mixsession.MixerBase;
import blob.model.Binder2;
import blob.model.DataModelLeaf;
import blob.model.LazyNode;
import blob.model.Node2;
import blob.module.ProcessorModule;
import blob.scenes.BoundTask;
import blob.tree.TreeNode;

public final class SendMeter extends LazyNode implements Listener, Binder2 {
	public final int index;
	public final ProcessorModule context;
	public final MixerBase<?> channel;
	public ParameterBase levelSource;
	public ForwardingListener view;

	public SendMeter(int index, MixerBase<?> channel, ProcessorModule context) {
		this.context = context;
		this.channel = channel;
		TreeNode node = getModel();
		// The node key is the index as text, so the meter for -1 gets key "-1".
		node.key = "" + index;
		node.setPinned();
		this.index = index;
		{
			TreeNode model = getModel();
			TreeNode child = new TreeNode();
			child.key = "level";
			child.setSelectable();
			child.category = 8;
			model.addChild(child);
		}
		{
			TreeNode model = getModel();
			TreeNode child = new TreeNode();
			child.key = StereoKeys.ON.name;
			child.setSelectable();
			child.category = 11;
			model.addChild(child);
		}
		{
			TreeNode model = getModel();
			TreeNode child = new TreeNode();
			child.key = StereoKeys.PAN.name;
			child.setSelectable();
			child.category = 12;
			model.addChild(child);
		}
	}

	@Override
	public final void onChanged(ParameterBase parameterBinding) {
		post(new BoundTask(6, this, (ParameterBinding) parameterBinding));
	}

	@Override
	public final void initChildren() {
		if (this.levelSource == null) getChildren();
		ParameterBase levelSource = this.levelSource;
		// The listener added here is removed again in refreshChildren, which also clears
		// levelSource.
		levelSource.addListener(this);
		DataModelLeaf leveltarget = levelSource.config;
		if (leveltarget != null) {
			ForwardingListener listener = view = new ForwardingListener(this, leveltarget.getPath());
			listener.attach(context.root);
		}
	}

	@Override
	public final void bind(Node2 ch, String signal, Object msg) {
		loadChildren();
		notifyValue(this, getPath());
	}

	@Override
	public final void buildChildren() {
		levelSource = channel
				.resolveTarget(context, index, false, true);
		refreshLevels();
	}

	@Override
	public final void refreshChildren() {
		ParameterBase levelSource = this.levelSource;
		if (levelSource != null) {
			levelSource.removeListener(this);
			this.levelSource = null;
		}
		ForwardingListener view = this.view;
		if (view != null) {
			view.detach();
			this.view = null;
		}
	}

	public final void refreshLevels() {
		// Children are cleared first, so with no source the meter ends up with no bindings.
		getChildren2().clear();
		ParameterBase target = levelSource;
		if (target == null) {
			return;
		}
		bindValue("level", target.getValue());
		// The source value is bound both under the plain "level" key made in the constructor and
		// under the typed LEVEL key; on and pan come from the source's enabled and intensity.
		bindTyped(StereoKeys.LEVEL, target.getValue());
		bindTyped(StereoKeys.ON, target.enabled);
		bindTyped(StereoKeys.PAN, target.intensity);
	}

}

/*
 * Binds a control to console-wide parameters of the mixer document, everything except the "ch" and
 * "fx" subtrees. The menu comes from Channel.buildItems run over a filtered copy of the document
 * root. Paths are used as keys on the document root with only light normalisation, and activation
 * submits a task straight away.
 */
package blob.channel;

import blob.notify.AppComponents;
import blob.model.RootNode;
import blob.dynamics2.ParamKeys;
import blob.settings7.NamedList;
import blob.mixsession.MixerBase;
import blob.channeltree.ChannelNode;
import blob.tree.BranchNode;
import blob.tree.TreeNode;
import blob.e4.Pair2;

public class ConsoleParamChannel extends TargetBinding
{
	public ConsoleParamChannel(AppComponents host)
	{
		super("consoleParam", host);
	}

	@Override
	public final NamedList<ChannelNode> getLabelSource()
	{
		NamedList<ChannelNode> values = super.getLabelSource();

		MixerBase console = this.host.getMixer();
		TreeNode node = console.document.getModel();

		// The root's children are copied into a new branch, so removing "ch" and "fx" leaves the
		// document model untouched.
		BranchNode copy = new BranchNode();
		copy.children.putAll(node.getChildren());
		copy.children.remove("ch");
		copy.children.remove("fx");

		ChannelNode paramRoot = Channel.buildItems(copy, console.document, null, 0);

		// When no selectable parameter remains, the label source is returned without a "Value"
		// entry.
		if (paramRoot == null)
		{
			return values;
		}

		ChannelNode root = ChannelNode.createWithName("Value");
		root.path = "path";
		root.hint = "conActValuePath.help";
		root.sortByName = true;

		root.children.addAll(paramRoot.children);

		values.add(root);

		return values;
	}

	@Override
	public final Pair2<RootNode, String> findTarget()
	{
		MixerBase cfg = this.host.getMixer();
		return new Pair2<>(cfg.document, path);
	}

	@Override
	public final void setPath(String input)
	{
		if (input != null)
		{
			// Unlike Channel.setPath, only '*' and "phan" are rewritten; no short-name mapping or
			// key migration is applied.
			input = input.replace('*', '.').replace("phan", ParamKeys.PHANTOM.name);
		}

		this.path = input;
		this.cachedName = null;
	}

	@Override
	public final void activate()
	{
		// No module binding is needed, so it only clears detached and submits a task.
		detached = false;
		scheduler.execute(new TaskRunner(0, this));
	}
}

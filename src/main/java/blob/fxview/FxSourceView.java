package blob.fxview;

import blob.binding7.Callback;
import blob.gesture.SimpleActorGroup;
import blob.routing13.Binding;
import blob.routing13.GroupList;
import blob.routing13.LevelSource;
import blob.routing13.Match;
import blob.routing13.SignalSource;
import blob.screen.ActivityNavigator;
import blob.textlabel.TextLabel;

/**
 * Shows where an insert sends to and returns from. The caller sets source (the return node),
 * outputs (the sources the return can pick), parameters (the send slots) and routing (their
 * targets), registers this view on their slots, then calls refresh.
 */
public final class FxSourceView extends SimpleActorGroup implements Callback<Integer> {

	public LevelSource source;
	public GroupList<SignalSource> outputs;
	public Binding[] parameters = new Binding[0];
	public GroupList<LevelSource> routing;
	public final TextLabel label;

	public FxSourceView(ActivityNavigator context) {
		super(context);
		label = new TextLabel(context, "");
		addChild(label);
		// -1 lets a row layout give the view the width its other items leave.
		position.x = -1.0F;
	}

	@Override
	public final void onValueChanged(Integer value, Object origin) {
		refresh();
	}

	/**
	 * Writes "Send: a, Return: b", or "Send/Return: b" when the insert has no send slots.
	 */
	public final void refresh() {
		final StringBuilder text = new StringBuilder();
		for (Binding parameter : parameters) {
			text.append(text.length() == 0 ? "Send: " : ", ").append(describe(routing, parameter));
		}
		text.append(text.length() == 0 ? "Send/Return: " : ", Return: ");
		if (source != null) text.append(describe(outputs, source));
		label.setText(text.toString());
	}

	public static String describe(GroupList<? extends SignalSource> groups, Binding binding) {
		final Match<? extends SignalSource> match = groups == null ? null : groups.findAt(binding.secondSlot(), binding.firstSlot());
		if (match == null) return "Unknown";
		return SignalSource.describeWithGroup(match.group, match.item);
	}

	@Override
	public final void updateLayout() {
		label.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
	}

	@Override
	public final void getRoot() {
		super.getRoot();
		// Drops the listeners the editor registered, so a later bind does not add them twice.
		if (source != null) source.balance.removeListener(this);
		for (Binding parameter : parameters) {
			parameter.secondSlot().removeListener(this);
		}
	}
}

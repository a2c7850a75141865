/*
 * Builds a stand-alone Gate bound the same way as the layout gate in GateController.build.
 * Enabled, attack, hold, release, threshold and range each come from a session field paired with a
 * mixer routing curve, and the filter comes from a SidechainFactory over the session's range
 * holder. No panel or mode selector is made.
 */
package blob.dynamics.ui;

import blob.binding7.Slot;
import blob.console3.ChannelLabels;
import blob.dynamics2.FactoryChannel;
import blob.dynamics2.Gate;
import blob.send.ChannelSend;
import blob.graph.Graph;
import blob.mixsession.MixerBase;
import blob.pipeline.BasePipeline;
import blob.channel6.SidechainFactory;
import blob.strips4.ChannelStrip;

public final class GateViewFactory<T extends ChannelLabels> extends FactoryChannel<Gate, BasePipeline<?, T>>
{
	public GateViewFactory(ChannelStrip context) { super(context); }

	public final Gate build()
	{
		Graph graph = new Graph();
		Gate layout = new Gate(graph);
		layout.settings = new ChannelSend();
		BasePipeline<?, T> fact = this.factory;
		Slot<Boolean> enabled = bindBoolean(fact.session2.outputText(), false);
		layout.setEnabled(enabled);
		// The enabled slot is also put on the graph as the point at 0.
		graph.addPoint(0.0F, enabled);

		String attack = fact.session2.keyLabel();
		MixerBase<?> mixer = this.mixer;
		layout.setAttack(bindFloat(attack, mixer.routing.attackCurve));
		layout.setHold(bindFloat(fact.session2.hashText(), mixer.routing.holdCurve));
		layout.setRelease(bindFloat(fact.session2.codeText(), mixer.routing.releaseCurve));
		layout.setThreshold(bindFloat(fact.session2.linkText(), mixer.routing.levelCurve));
		layout.setRange(bindFloat(fact.session2.helpText(), mixer.routing.ratioCurve));
		layout.setFilter(new SidechainFactory(fact, fact.session2.getRangeHolderB()).build());
		return layout;
	}
}

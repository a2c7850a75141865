package blob.channeleq;

import blob.attach.AttachmentBaseNode;
import blob.dispatch2.Element;
import blob.dynamics2.FactoryChannel;
import blob.dynamics2.Gate;
import blob.equalizer7.EqualizerBase;

/**
 * Builds the gate of an attachment node from the node's preference keys: on switch, threshold,
 * range, attack, hold and release, with the keys and curves the other strips' gate builders use.
 */
public final class SidechainEqBuilder extends FactoryChannel<Gate, AttachmentBaseNode<?, ?>> {

	public SidechainEqBuilder(AttachmentBaseNode<?, ?> strip) {
		super(strip);
	}

	/**
	 * The gate's settings stay unset, so the strip gives it its input bus after setGate.
	 */
	public final EqualizerBase buildEq() {
		final Element keys = factory.root;
		Gate gate = new Gate();
		gate.setEnabled(bindBoolean(keys.outputText(), false));
		gate.setThreshold(bindFloat(keys.linkText(), curves.thresholdCurve));
		gate.setRange(bindFloat(keys.helpText(), curves.ratioCurve));
		gate.setAttack(bindFloat(keys.keyLabel(), curves.rateCurve));
		gate.setHold(bindFloat(keys.hashText(), curves.attackCurve));
		gate.setRelease(bindFloat(keys.codeText(), curves.speedCurve));
		return gate;
	}
}

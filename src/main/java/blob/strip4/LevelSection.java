/*
 * Builds a gate whose enable switch also sets graph point 0. Threshold, range, attack and release
 * are scoped float prefs keyed by the view delegate and registered after creation. The gate's
 * filter comes from buildPanControls, which builds a DynamicsSection router holding low and high
 * cut bands.
 */
package blob.strip4;

import blob.dynamics2.FactoryChannel;
import blob.dynamics2.Gate;
import blob.dynamics2.SidechainRouter;
import blob.graph.Graph;
import blob.binding7.Slot;
import blob.view2.ViewBase;

public class LevelSection<T extends ViewBase<?, ?>>
	extends FactoryChannel<Gate, T>
{
	public Gate build ()
	{
		Graph graph=new Graph();
		Gate gate=new Gate(graph);

		ViewBase p=(ViewBase<?, ?>) factory;
		Slot<Boolean> enableValue=bindBoolean(p.delegate.getPrefix(), false);

		gate.setEnabled(enableValue);
		graph.addPoint(0, enableValue);
		Slot<Float> thresholdValue=prefs.scopedFloatPref(p.delegate.getLocale(), -384, curves.thresholdCurve);
		gate.setThreshold(thresholdValue);
		registry.put(thresholdValue);
		// Range defaults to -3776 on ratioCurve, the same pattern the threshold follows with -384
		// on thresholdCurve.
		Slot<Float> gainValue=prefs.scopedFloatPref(p.delegate.getCodeName(), -3776, curves.ratioCurve);
		gate.setRange(gainValue);
		registry.put(gainValue);
		Slot<Float> attackValue=prefs.scopedFloatPref(p.delegate.getBrief(), 30000, curves.rateCurve);
		gate.setAttack(attackValue);
		registry.put(attackValue);
		Slot<Float> releaseValue=prefs.scopedFloatPref(p.delegate.getColor(), 30000, curves.speedCurve);
		gate.setRelease(releaseValue);
		registry.put(releaseValue);
		gate.setFilter(buildPanControls());

		return gate;
	}

	public SidechainRouter buildPanControls ()
	{
		// Passes the view factory as the strip model; the cast throws a ClassCastException for any
		// other factory.
		DynamicsSection ds=new DynamicsSection((ViewBase<?, ?>) factory);
		return ds.build();
	}

	public LevelSection (blob.strips4.ChannelStrip<?> model)
	{
		super(model);
	}
}

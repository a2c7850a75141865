/*
 * Builds one SidechainModule and wires its parameters. The module gets the curve set's default
 * envelope, the pipeline's output as host and the session as descriptor. Its source, one band's
 * frequency and type, and an EQ enabled flag are then bound to slots named from the preset fields.
 * Both int slots are stored in the registry, while the float and boolean bindings come from
 * bindFloat and bindBoolean. Each call to build creates a new module, new slots and new bindings.
 */
package blob.channel6;

import blob.console3.PresetFields;
import blob.adapters.SentinelIntConverter;
import blob.dynamics2.FactoryChannel;
import blob.equalizer3.Band;
import blob.equalizer3.EqualizerSettings;
import blob.equalizer3.ParametricBand;
import blob.param.curve.ParamCurveSet;
import blob.pipeline.BasePipeline;
import blob.binding7.Slot;

public final class SidechainFactory
extends FactoryChannel<SidechainModule, BasePipeline<?, ?>>
{
	/**
	 * Supplies the first argument of every binding made in build: title, label, altName and
	 * shortName.
	 */
	public final PresetFields settings;

	public SidechainFactory( BasePipeline<?, ?> pipeline, PresetFields settings )
	{
		super( pipeline );
		this.settings = settings;
	}

	public final SidechainModule build()
	{
		ParamCurveSet curveSet = this.curves;
		BasePipeline<?, ?> pipeline = this.factory;
		SidechainModule sidechain = new SidechainModule( curveSet.defaultEnvelope,
			pipeline.output, this.session );
		PresetFields fields = this.settings;
		// pipeline.cachedLevel goes both into this slot and into the SentinelIntConverter that
		// becomes the module's source.
		Slot<Integer> scope = this.paramFactory.intPref( fields.title(),
			pipeline.cachedLevel, sidechain );
		this.registry.put( scope );
		sidechain.setSource(
			new SentinelIntConverter( pipeline.cachedLevel, scope ) );
		// This is the only band in the array built below, at index 0, so the sidechain filter is a
		// single parametric band.
		ParametricBand band = new ParametricBand.NamedBand( 0, sidechain,
			"Sc Freq", "SC" );
		band.setFreq( bindFloat( fields.label(), curveSet.outputCurve ) );
		// The band type comes from a scoped int slot created with 0 and the curve stored under
		// scFt.
		Slot<Integer> priority = this.paramFactory.scopedIntPref( fields.altName(),
			0, curveSet.getCurve( "scFt" ) );
		band.setType( priority );
		this.registry.put( priority );
		EqualizerSettings eq = new EqualizerSettings();
		// The EQ enabled flag is bound with false as its second argument.
		eq.setEnabled( bindBoolean( fields.shortName(), false ) );
		eq.setBands( new Band[]{ band } );
		sidechain.setFilters( eq );
		return sidechain;
	}
}

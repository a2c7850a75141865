/*
 * One effect slot in a rack of processor chains, tied to a mixer and its bus settings. The
 * constructor creates one EffectFactory per parameter slot, names each from the labels and
 * registers it with the mixer's scheduler registry. It then installs a SinkProperty as the
 * modulation source, with this chain listening. getEffect turns a numeric effect code into a new
 * effect instance bound to this chain, and getInfos lists the codes the chain offers, in display
 * order.
 */
package blob.chains2;

import blob.action.ResultCallback;
import blob.binding.Effect;
import blob.binding.EffectInfo;
import blob.binding.EffectRack;
import blob.binding.NoEffect;
import blob.binding4.SinkProperty;
import blob.console3.ParamLabels;
import blob.dispatch2.Registry;
import blob.fx6.Flanger;
import blob.fx6.SmrHallReverb;
import blob.fx6.SmrPlateReverb;
import blob.fx6.SmrRoomReverb;
import blob.effects11.DelayModeEffect;
import blob.effects17.AdtDoubler;
import blob.effects17.BbdDelay;
import blob.effects17.DeEsser;
import blob.effects17.DelayPanel;
import blob.effects17.DynEq4Device;
import blob.effects17.HypabassDevice;
import blob.effects17.MultiBand3Device;
import blob.effects17.MultiBand4Device;
import blob.effects17.MultiBandCompDevice;
import blob.effects17.PhaserDevice;
import blob.effects17.ReverbDevice;
import blob.effects17.SmrEmtDevice;
import blob.effects3.MultiModulationEffect;
import blob.effects3.ReverbVariantEffect;
import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.param2.EffectFactory;
import blob.rack.RackBase;
import blob.binding7.Slot;
import blob.pref.ValueHolder;

public class ProcessorChain extends RackBase<MixerBase<?>> {
	public final Bus mixerSettings;

    public ProcessorChain(EffectRack<ProcessorChain> effectRack,
                          int index,
                          int baseIndex,
                          int paramCount,
                          MixerBase<?> mixerBase,
                          ParamLabels labels,
                          Slot gainLevel,
                          Bus mixerSettings) {
		super(effectRack, index, baseIndex, new EffectFactory[paramCount], mixerBase);
		this.gainParam = gainLevel;
		this.mixerSettings = mixerSettings;
		Registry registry = mixerBase.scheduler;
		// Each name comes from labels.getLinkNameAt with the inherited size and the slot index.
		// Every factory starts at 0.0f and is put into the same registry it was built with.
		for (int i = 0; i < params2.length; i++) {
			EffectFactory paramInfoBuilder = new EffectFactory(registry,
                    labels.getLinkNameAt(size, i), 0.0f);
			params2[i] = paramInfoBuilder;
			registry.put(paramInfoBuilder);
		}
        // The listener is added before set(4, null), so the holder goes from 0 to 4 while
        // this chain is already listening.
        ValueHolder holder = new SinkProperty<>(0, null,
                new ResultCallback(1, this, mixerBase));
        modSource = holder;
        holder.addListener(this);
        modSource.set(4, null);
	}

	@Override
	public Effect<?> getEffect(int i) {
		// Each call builds a new effect instance, so callers get a fresh object every time. Code 0
		// gives NoEffect, and a code with no branch, such as 1, 6 or 10, falls through the nested
		// switches to null. For example, i = 30 passes every inequality test and the first switch,
		// then builds a three-band MultiBand3Device with the default band layout.
		if (i != 0) {
			if (i != 16) {
				if (i != 21) {
					if (i != 2) {
						if (i != 3) {
							if (i != 4) {
								if (i != 5) {
									if (i != 7) {
										if (i != 8) {
											if (i != 9) {
                                                return switch (i) {
                                                    case 12 -> new ReverbVariantEffect(2, this);
                                                    case 13 -> new HypabassDevice(this);
                                                    case 14 -> new ReverbDevice(this);
                                                    default -> switch (i) {
                                                        case 28 -> new DynEq4Device(this,
                                                                new DynEq4Device.DefaultBandLayout());
                                                        case 29 -> new MultiBand4Device(this, 4,
                                                                new MultiBandCompDevice.DefaultBandLayout());
                                                        case 30 -> new MultiBand3Device(this, 3,
                                                                new MultiBandCompDevice.DefaultBandLayout());
                                                        default -> switch (i) {
                                                            case 34 -> new BbdDelay(this);
                                                            case 35 -> new DelayPanel<>(this);
                                                            case 36 -> new MultiModulationEffect(2, this);
                                                            default -> null;
                                                        };
                                                    };
                                                };
											}
											return new AdtDoubler(this);
										}
										return new DelayModeEffect(2, this);
									}
									return new Flanger(this);
								}
								return new SmrRoomReverb(this);
							}
							return new SmrEmtDevice(this);
						}
						return new SmrHallReverb(this);
					}
					return new SmrPlateReverb(this);
				}
				return new DeEsser(this);
			}
			return new PhaserDevice(this);
		}
		return new NoEffect(this);
	}

	@Override
	public EffectInfo[] getInfos() {
		// Nineteen codes in display order, ending with 0 for the empty slot. Each code here has a
		// branch in getEffect and each branch there appears here, so adding an effect means
		// changing both places.
		return toInfos(new int[]{4, 3, 2, 5, 35, 9, 8, 7, 12, 14, 13, 21, 28, 30, 29, 16, 34, 36, 0});
	}
}

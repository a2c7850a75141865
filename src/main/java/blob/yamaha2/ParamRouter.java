package blob.yamaha2;

import blob.binding.EffectModule;
import blob.binding.EffectRack;
import blob.dm3.ReplyDispatcher;
import blob.modulation.Modulator;
import blob.console9.AbstractMixerSession;
import blob.yamaha.tf.TfMixerModel;

/**
 * Forwards each known reply status to one group of the console model as one message type; unknown
 * statuses are ignored.
 */
public final class ParamRouter extends ReplyDispatcher<TfMixerModel>
{
	public ParamRouter(AbstractMixerSession session)
	{
		super(session);
	}

	@Override
	public final void dispatch(int status, int data)
	{
		Modulator.SourceCTarget mute = muteMessage;
		Modulator.SourceBTarget routing = routingMessage;
		Modulator.SecondarySlot level = levelMessage;
		Modulator.PrimarySlot toggle = toggleMessage;
		TfMixerModel model = console;

		switch(status)
		{
		case -2147418112:
			sendTo(model.inputBus, level);
			return;

		case -2147352576:
			sendTo(model.inputBus, sendMessage);
			return;

		case -2147221504:
			sendTo(model.inputBus, mute);
			return;

		case -2147024896:
			sendTo(model.inputBus, toggle);
			return;

		case -2146893824:
			sendTo(model.mixBus, level);
			return;

		case -2146500608:
			sendTo(model.mixBus, toggle);
			return;

		case -2146435072:
			sendTo(model.matrixBus, level);
			return;

		case -2146238464:
			sendTo(model.matrixBus, toggle);
			return;

		case -2145779712:
			sendTo(model.stMix, level);
			return;

		case -2145648640:
			sendTo(model.stMix, mute);
			return;

		case -2145452032:
			sendTo(model.stMix, toggle);
			return;

		case -2145386496:
			sendTo(model.mixBus, level);
			return;

		case -2145320960:
			sendTo(model.mixBus, mute);
			return;

		case -2145058816:
			sendTo(model.mixBus, toggle);
			return;

		case -2144993280:
			sendTo(model.mainBus, level);
			return;

		case -2144862208:
			sendTo(model.mainBus, mute);
			return;

		case -2144665600:
			sendTo(model.mainBus, toggle);
			return;

		case -2144600064:
			sendTo(model.sub, level);
			return;

		case -2144337920:
			sendTo(model.sub, toggle);
			return;

		case -2143158272:
			sendTo(model.auxBus, level);
			return;

		case -2142961664:
			sendTo(model.auxBus, toggle);
			return;

		case -2113732608:
			sendTo(model.inputBus, faderMessage);
			return;

		case -2113601536:
			sendTo(model.inputBus, routing);
			return;

		case -2112028672:
			sendTo(model.stMix, routing);
			return;

		case -2111700992:
			sendTo(model.mixBus, routing);
			return;

		case -2111242240:
			sendTo(model.mainBus, routing);
			return;

		case -2110914560:
			sendTo(model.sub, mute);
			return;

		case -2110914304:
			sendTo(model.sub, routing);
			return;

		// each of these statuses also sends all the following parameters
		case -2110717952:
			sendParam(0);
		// Only the first status of the chain also sends parameter 0; both of the first two
		// statuses send parameter 1.
		case -2110652416:
			sendParam(1);
			break;

		// This status sends only parameter 2, through the call after the switch.
		case -2110586624:
			break;

		default:
			return;
		}

		// Reached only by the three parameter statuses; every other case returns before this
		// point.
		sendParam(2);
	}

	/**
	 * Pushes the next byte of the record into parameter index of each rack module in turn; does
	 * nothing when no rack is attached.
	 */
	public final void sendParam(int index)
	{
		EffectRack rack = context.effects;
		
		if(rack != null)
		{
			for(EffectModule module : rack.modules)
			{
				module.getParam(index).setLevel(reader.next());
			}
		}
	}
}

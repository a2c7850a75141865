/*
 * Builds the console's routing config from a registry node and passes registry, context and devson
 * unchanged to AvantisAhnetNetwork.
 */
package blob.avantis;

import blob.codes2.ControlCodes;
import blob.devson.DevsonObject;
import blob.effects.quad.EffectBase;
import blob.ahnet2.NodeRegistry;
import blob.strings.StringDecoder;
import org.dranevik.mixingstation.core.data.console.impl.allenheath.avantis.network.ahnet.AvantisAhnetNetwork;

public class AvantisConsoleFactory extends AvantisAhnetNetwork {

    public AvantisConsoleFactory(NodeRegistry registry, EffectBase context, DevsonObject devson) {
        super(registry, context, devson);
    }

    @Override
    public final ControlCodes createRoutingConfig() {
        // Each call wraps the node fetched by getNode, under a fixed encoded name, in a new
        // ControlCodes.
        return new ControlCodes(getNode(StringDecoder.decode(-4829756139728L)));
    }
}

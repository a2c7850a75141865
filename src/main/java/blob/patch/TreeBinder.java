package blob.patch;

import blob.mixsession.MixerBase;
import blob.routing13.ConsoleRouting;
import blob.tree.TreeNode;

/**
 * Binds a console's routing model into the mixer's document, as the hidden "routing" container
 * that the other sessions also register, so it is saved, copied and synced with the rest.
 * Constructed only for that side effect.
 */
public final class TreeBinder {
	public final ConsoleRouting.Base<?> routing;
	public final MixerBase<?> mixer;

	public TreeBinder(ConsoleRouting.Base<?> routing, MixerBase<?> mixer) {
		this.routing = routing;
		this.mixer = mixer;
		TreeNode node = routing.getNode();
		node.key = "routing";
		node.setHidden();
		node.clearFlags();
		node.category = 25;
		mixer.document.addContainerChild(routing, false);
	}
}

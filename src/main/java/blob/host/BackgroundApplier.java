/*
 * Applies a theme to the shared widget palette when run. If the palette's stylesheet buffer is not
 * this document, it swaps the buffer's rules for the document's and gives the buffer a new rule
 * cache. It then copies the root background-color into three palette fields and sets the scene
 * options. When updatePlayback is set, it rebuilds the session's map view and runs the session
 * loader, tagged 15, on the main thread.
 */
package blob.host;

import blob.e4.LruCache;
import blob.filetree.FileNode;
import blob.events.StackManager;
import blob.css.Stylesheet;
import blob.remote2.TaggedRunnable;
import blob.palette3.Palette;
import blob.timing2.BlockingTask;
import blob.ui3.Widget;

import org.dranevik.data.paint.Color;

public final class BackgroundApplier implements Runnable
{
	public final LauncherDelegate owner;
	public final Stylesheet document;
	public final FileNode options;
	public final boolean updatePlayback;

	public BackgroundApplier(LauncherDelegate owner, Stylesheet doc, FileNode options, boolean updatePlayback)
	{
		this.owner = owner;
		this.document = doc;
		this.options = options;
		this.updatePlayback = updatePlayback;
	}

	@Override
	public final void run()
	{
		// stylesheet
		final Palette inst = Widget.PALETTE;
		if (inst.buffer != this.document)
		{
			final Stylesheet sheet = inst.buffer;
			final Stylesheet doc = this.document;

			// The cache is replaced before the rules change, so no lookup result from the old
			// rules survives.
			sheet.ruleCache = new LruCache<>();
			sheet.rules.clear();
			sheet.rules.addAll(doc.rules);
		}

		// background color
		final Color color = this.document.mergedRule("root").block.getColor("background-color");
		if (color != null)
		{
			// Each channel is scaled to 0..1, e.g. red 255 gives 1.0 and 128 gives about 0.502;
			// without a background-color the old values stay.
			inst.scale = color.red()/255f;
			inst.offsetX = color.green()/255f;
			inst.offsetY = color.blue()/255f;
		}

		inst.sceneRef = this.options;

		if (updatePlayback)
		{
			StackManager sh = (StackManager)this.owner.serviceHost;

			// Without a live session the playback update is skipped, but the stylesheet and
			// colours are still applied.
			if (sh.session != null)
			{
				sh.session.rebuildMapView();
				new BlockingTask(new TaggedRunnable(15, sh.session.loader)).runOnMainThread();
			}
		}
	}
}

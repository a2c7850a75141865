/*
 * Archive writer that adds nothing: writeTo leaves the zip stream it is given untouched.
 */
package blob.presets11;

import blob.storage2.ArchiveBuilder;
import java.util.zip.ZipOutputStream;

public final class EmptyBundleWriter implements ArchiveBuilder.Writer2
{
	public EmptyBundleWriter()
	{
	}

	@Override
	public final void writeTo(ZipOutputStream stream)
	{
	}
}

package blob.presets11;

import blob.exception.AppException;
import blob.util2.StringUtils;
import java.util.List;

/**
 * Carries the errors and warnings gathered while restoring a preset, and builds its message from
 * them.
 */
public final class PresetLoadException extends AppException
{
	public final List<String> errors;
	public final List<String> warnings;


	@Override 
	public final String getMessage()
	{
		// Result is "Errors:" and the joined errors, a dashed separator only when both lists have
		// entries, then "Warnings:" and the joined warnings; both empty gives an empty string.
		String msg = "";
		if (!errors.isEmpty())
		{
			msg = (new StringBuilder()).append(msg).append("Errors:\n").toString();
			msg = (new StringBuilder()).append(msg).append(StringUtils.join("\n", errors)).toString();
		}
		if (!warnings.isEmpty())
		{
			if (!errors.isEmpty())
				msg = (new StringBuilder()).append(msg).append("\n---------\n").toString();
			msg = (new StringBuilder()).append(msg).append("Warnings:\n").toString();
			msg = (new StringBuilder()).append(msg).append(StringUtils.join("\n", warnings)).toString();
		}
		return msg;
	}
	
	
	/**
	 * Keeps the list references themselves, so later changes to those lists show up in getMessage.
	 */
	public PresetLoadException(List<String> errors, List<String> warnings)
	{
		this.errors = errors;
		this.warnings = warnings;
	}
}

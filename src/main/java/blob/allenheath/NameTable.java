/*
 * Resolves each StringCodes text getter by passing a fixed code to the inherited describe method;
 * together the getters use 4096 to 4105 and 4107, so getDescription uses 4096, getShortName 4097
 * and getName 4107.
 */
package blob.allenheath;

import blob.codes.StringCodes;

public final class NameTable extends StringCodes {

	@Override
	public final String getPrefix() {
		return this.describe(4104);
	}

	@Override
	public final String getTooltip() {
		return this.describe(4100);
	}

	@Override
	public final String getTitle() {
		return this.describe(4102);
	}

	@Override
	public final String getSubtitle() {
		return this.describe(4103);
	}

	@Override
	public final String getUnit() {
		return this.describe(4098);
	}

	@Override
	public final String getCaption() {
		return this.describe(4099);
	}

	@Override
	public final String getDescription() {
		return this.describe(4096);
	}

	@Override
	public final String getDefault() {
		return this.describe(4105);
	}

	@Override
	public final String getHint() {
		return this.describe(4101);
	}

	@Override
	public final String getName() {
		return this.describe(4107);
	}

	@Override
	public final String getShortName() {
		return this.describe(4097);
	}
}

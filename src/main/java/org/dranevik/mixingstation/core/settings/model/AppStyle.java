/*
 * Holds a single style number bound to the "style" field, defaulting to 1.
 */
package org.dranevik.mixingstation.core.settings.model;

import blob.annotations2.FieldBinding;

public class AppStyle {
	public @interface StyleTag {
	}

	@FieldBinding("style")
	public int style;

	@SuppressWarnings ("WeakerAccess")
	public AppStyle() {
		this.style = 1;
	}
}

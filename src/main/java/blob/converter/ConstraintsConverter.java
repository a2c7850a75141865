/*
 * Declares a converter from IntentSenderRequest to ActivityResult; it adds no members.
 */
package blob.converter;

import blob.result.ActivityResult;
import blob.result.IntentSenderRequest;

public final class ConstraintsConverter extends Converter<IntentSenderRequest, ActivityResult> {
}

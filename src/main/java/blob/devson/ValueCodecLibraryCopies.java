package blob.devson;

/*
 * Code that the shrinker had merged into ValueCodec and that nothing of the app calls: a library
 * copy (the key and generation pair of androidx WorkManager's work spec), used only by
 * blob/channelview/TaskRunnerLibraryCopies.java. Its pair type stands in no file. It stays out of
 * the build (README).
 */

import blob.value.TypedValue;
import blob.model.ValuePair;

final class ValueCodecLibraryCopies {

	public static final ValuePair toPair(TypedValue pair) { return new ValuePair(pair.type, pair.value); }
}

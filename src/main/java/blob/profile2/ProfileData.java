package blob.profile2;

/**
 * One dex file's entry of an APK profile, the element type of ProfileLoader.mApkBenchmark. No
 * member of it is read or written yet.
 */
public final class ProfileData {
}

package blob.clip;

import blob.mixsession.PreampControl;

// Combined control produced by TrackClip.childAt
public final class ClipItem extends PreampControl {
}

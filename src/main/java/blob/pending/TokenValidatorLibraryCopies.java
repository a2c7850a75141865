package blob.pending;

/*
 * Code that the shrinker had merged into TokenValidator and that nothing of the app calls: the
 * constructor of a Google Play services API-call holder that pairs a task completion with the
 * pending-result registry, whose task types stand in no file. It stays out of the build (README).
 */

import blob.tasks.TaskCompletion;

final class TokenValidatorLibraryCopies {
    public TokenValidatorLibraryCopies(ListenerRegistry pendingResults, TaskCompletion completion) {
        this.payload = pendingResults;
        this.state = completion;
    }
}

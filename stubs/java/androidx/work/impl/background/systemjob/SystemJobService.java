package androidx.work.impl.background.systemjob;

import android.app.job.JobParameters;
import android.app.job.JobService;

/**
 * Stand-in for androidx.work's SystemJobService (Google's library is not served here): the job
 * service component that the project's work manager enables. Work runs in process, so a job that
 * reaches this service has nothing left to do and finishes at once.
 */
public class SystemJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}

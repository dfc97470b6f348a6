// Stand-in for the DIF framework's jobs manager: the jobs the host started, keyed by id.
package pt.bratevex.dif.utils.jobs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DIFJobsManager {

	private static final Map<Long, DIFJob> JOBS = new ConcurrentHashMap<Long, DIFJob>();

	public static Map<Long, DIFJob> getJobs() {
		return JOBS;
	}

	public static void addJob(DIFJob job) {
		JOBS.put((long) JOBS.size() + 1, job);
		job.startWorker();
	}
}

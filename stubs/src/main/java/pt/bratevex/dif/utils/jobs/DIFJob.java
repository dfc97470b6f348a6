// Stand-in for the DIF framework's background job: a worker thread that runs the job at start, on each
// wake-up and at least once per interval.
package pt.bratevex.dif.utils.jobs;

import pt.bratevex.dif.utils.logging.DIFLogger;

public abstract class DIFJob implements Runnable {

	private boolean wakeup = false;

	protected abstract void execute() throws Exception;

	protected long getIntervalMillis() {
		return 60000;
	}

	public void startWorker() {
		Thread worker = new Thread(this, getClass().getSimpleName());
		worker.setDaemon(true);
		worker.start();
	}

	public synchronized void wakeupWorker() {
		wakeup = true;
		notifyAll();
	}

	@Override
	public void run() {
		while (true) {
			try {
				execute();
			} catch (Exception e) {
				DIFLogger.getLogger().error(getClass().getSimpleName() + " failed", e);
			}
			synchronized (this) {
				try {
					if (!wakeup) {
						wait(getIntervalMillis());
					}
				} catch (InterruptedException e) {
					return;
				}
				wakeup = false;
			}
		}
	}
}

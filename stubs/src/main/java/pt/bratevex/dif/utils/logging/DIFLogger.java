// Stand-in for the DIF framework's logger, over java.util.logging.
package pt.bratevex.dif.utils.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DIFLogger {

	private static final DIFLogger LOGGER = new DIFLogger();
	private final Logger logger = Logger.getLogger("DIF");

	public static DIFLogger getLogger() {
		return LOGGER;
	}

	public void debug(String message) {
		logger.fine(message);
	}

	public void info(String message) {
		logger.info(message);
	}

	public void error(String message, Throwable cause) {
		logger.log(Level.SEVERE, message, cause);
	}
}

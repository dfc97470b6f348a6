package pt.bratevex.degree.entities.home;

import pt.bratevex.dif.dem.annotations.entities.ServiceDefinition;

/**
 * Home Service
 */
@ServiceDefinition(name = "degree Home Service", application = "degree")
public class HomeService {

	/**
	 * Default Constructor
	 */
	public HomeService() {
	}

}

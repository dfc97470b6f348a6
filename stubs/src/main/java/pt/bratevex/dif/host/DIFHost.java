// Stand-in for the DIF framework's host program: fills the IoC registry, calls every IEntityRegistration, finds
// the stages and services in the registered packages, starts every bound DIFJob and serves src/main/webapp with
// embedded Tomcat. Settings (system properties): dif.port (8080), dif.address (127.0.0.1), dif.webapp.
package pt.bratevex.dif.host;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.scan.StandardJarScanner;

import pt.bratevex.dif.dem.annotations.entities.ServiceDefinition;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.config.IEntityRegistration;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.utils.jobs.DIFJob;
import pt.bratevex.dif.utils.jobs.DIFJobsManager;

public class DIFHost {

	static final Map<String, Class<?>> STAGES = new HashMap<String, Class<?>>();
	static final Map<String, Class<?>> SERVICES = new HashMap<String, Class<?>>();

	public static void main(String[] args) throws Exception {
		start(Integer.getInteger("dif.port", 8080)).getServer().await();
	}

	// Starts the host on the port (0 for a free one) and answers the running Tomcat.
	public static synchronized Tomcat start(int port) throws Exception {
		DIFIoCRegistry registry = DIFIoCRegistry.getRegistry();
		for (IEntityRegistration registration : registry.getImplementations(IEntityRegistration.class)) {
			registration.registerEntitys(DIFHost::registerPackage);
		}
		if (DIFJobsManager.getJobs().isEmpty()) {
			registry.getImplementations(DIFJob.class).forEach(DIFJobsManager::addJob);
		}

		Tomcat tomcat = new Tomcat();
		tomcat.setBaseDir(Files.createTempDirectory("dif-host").toString());
		tomcat.setPort(port);
		tomcat.getServer().setParentClassLoader(DIFHost.class.getClassLoader());
		tomcat.getConnector().setProperty("address", System.getProperty("dif.address", "127.0.0.1"));
		Context context = tomcat.addWebapp("", new File(System.getProperty("dif.webapp", "src/main/webapp")).getAbsolutePath());
		((StandardJarScanner) context.getJarScanner()).setScanClassPath(false);
		Tomcat.addServlet(context, "dispatcher", new DispatcherServlet());
		context.addServletMappingDecoded("", "dispatcher");
		context.addServletMappingDecoded("/page", "dispatcher");
		context.addServletMappingDecoded("/ajax", "dispatcher");
		tomcat.start();
		return tomcat;
	}

	private static void registerPackage(String packageName) {
		String folder = packageName.replace('.', '/');
		try {
			for (URL url : Collections.list(DIFHost.class.getClassLoader().getResources(folder))) {
				Stream<String> names;
				if ("jar".equals(url.getProtocol())) {
					names = ((JarURLConnection) url.openConnection()).getJarFile().stream().map(e -> e.getName())
							.filter(n -> n.startsWith(folder));
				} else {
					Path base = Paths.get(url.toURI());
					names = Files.walk(base).map(p -> folder + "/" + base.relativize(p).toString().replace(File.separatorChar, '/'));
				}
				names.filter(n -> n.endsWith(".class") && !n.contains("$")).forEach(DIFHost::registerClass);
			}
		} catch (Exception e) {
			throw new IllegalStateException("Cannot read package " + packageName, e);
		}
	}

	private static void registerClass(String fileName) {
		try {
			Class<?> type = Class.forName(fileName.substring(0, fileName.length() - 6).replace('/', '.'));
			StageDefinition stage = type.getAnnotation(StageDefinition.class);
			if (stage != null) {
				STAGES.put(type.getSimpleName(), type);
				if (!stage.overrideDefault().isEmpty()) {
					STAGES.put(stage.overrideDefault(), type);
				}
			}
			if (type.isAnnotationPresent(ServiceDefinition.class)) {
				SERVICES.put(type.getSimpleName(), type);
			}
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}

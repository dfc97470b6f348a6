/*
 * Builds one Hibernate Configuration and one SessionFactory for the degree entities, lazily and
 * once per class loader, and hands out the current session. getSession builds the factory from
 * getConfiguration on first use; both take the class lock, so concurrent first calls build each
 * object only once.
 */
package pt.bratevex.degree.model;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

import pt.bratevex.degree.model.data.Curso;
import pt.bratevex.degree.model.data.Graduacao;
import pt.bratevex.degree.model.data.GrauCurso;
import pt.bratevex.degree.model.data.Instituicao;
import pt.bratevex.degree.model.data.PedidoIntegracao;
import pt.bratevex.degree.model.data.PedidoRegistoGrau;
import pt.bratevex.degree.model.data.Pessoa;
import pt.bratevex.degree.model.data.TableEstadoRegistoGrau;
import pt.bratevex.degree.model.data.TableGrau;
import pt.bratevex.degree.model.data.TableSituacaoGraduado;
import pt.bratevex.degree.utils.configurations.DeGreeModelConfigurations;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * The degree model's Hibernate session factory. Its settings are the resource degreeFactory.properties (an
 * in-memory H2 database), overridden by {@link DeGreeModelConfigurations#getCustomDatabaseConfigurations()}.
 */
public class degreeFactory {

	public static final String SESSION_FACTORY_NAME = "degreeFactory";

	private static Configuration configuration;
	private static SessionFactory sessionFactory;

	/**
	 * Synchronized on the class, the same lock getSession holds when it calls this, so the
	 * reentrant call does not block.
	 */
	public static synchronized Configuration getConfiguration() {
		if (configuration == null) {
			Properties properties = new Properties();
			try (InputStream in = degreeFactory.class.getResourceAsStream("/" + SESSION_FACTORY_NAME + ".properties")) {
				properties.load(in);
				// Added after the resource is loaded, so any key present in both takes the custom
				// value.
				properties.putAll(new DeGreeModelConfigurations().getCustomDatabaseConfigurations());
			} catch (IOException | ConfigurationException e) {
				// The configuration field is still null after this, so the next call tries again
				// from the start.
				throw new IllegalStateException("Cannot read the database settings", e);
			}
			configuration = new Configuration().addProperties(properties);
			// Registers each of the ten entity classes so their annotations are mapped; an entity
			// left out of this array is not mapped.
			for (Class<?> entity : new Class<?>[] {Curso.class, Graduacao.class, GrauCurso.class, Instituicao.class,
					PedidoIntegracao.class, PedidoRegistoGrau.class, Pessoa.class, TableEstadoRegistoGrau.class,
					TableGrau.class, TableSituacaoGraduado.class}) {
				configuration.addAnnotatedClass(entity);
			}
		}
		return configuration;
	}

	/**
	 * The thread's current session.
	 */
	public static Session getSession() {
		synchronized (degreeFactory.class) {
			if (sessionFactory == null) {
				sessionFactory = getConfiguration().buildSessionFactory();
			}
		}
		// Which session this returns depends on the current-session context set in the settings.
		return sessionFactory.getCurrentSession();
	}
}

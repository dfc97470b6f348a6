package pt.bratevex.degree.business.integration;

import java.util.List;
import java.util.Map;
import java.util.Properties;

import pt.bratevex.degree.model.data.Graduacao;
import pt.bratevex.degree.model.data.Instituicao;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * An institution's academic system, bound under its name by the institution's integration module.
 */
public interface IIntegradorAcademico {

	String getName();

	/**
	 * The configuration keys, each with its label.
	 */
	Map<String, String> getConfigurations();

	List<String> getOptionalConfigurations();

	Properties getConfigurations(Instituicao instituicao, String name) throws ConfigurationException;

	void writeConfiguration(Instituicao instituicao, String name, Properties properties) throws ConfigurationException;

	/**
	 * Whether every key that is not optional has a value for the institution.
	 */
	boolean isConfigurationReady(Instituicao instituicao) throws ConfigurationException;

	boolean isSupported(Instituicao instituicao);

	/**
	 * The person's graduations as the academic system holds them, not stored: each with the person's name, its
	 * course-degree (with its course and degree), student code, date, grade and graduate situation.
	 */
	List<Graduacao> getGraduacoes(Instituicao instituicao, String codigoRemotoPessoa) throws ConfigurationException;
}

/*
 * Checks that DeGreeModelConfigurations answers the database URL set by TestHost in both its
 * custom and its combined settings, with "create" as the schema mode, and that the created
 * database holds five rows in TableEstadoRegistoGrau, counted through plain JDBC.
 */
package pt.bratevex.degree.utils.configurations;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

import pt.bratevex.degree.TestHost;

class DeGreeModelConfigurationsTest {

	// TestHost points the model at its own database through the dif2 setting "Model/degreeFactory".
	@Test
	void customSettingOverridesTheFactoryBaseSetting() throws Exception {
		DeGreeModelConfigurations configurations = new DeGreeModelConfigurations();
		assertEquals(TestHost.DATABASE_URL, configurations.getCustomDatabaseConfigurations().getProperty("hibernate.connection.url"));
		assertEquals(TestHost.DATABASE_URL, configurations.getAllDatabaseConfigurations().getProperty("hibernate.connection.url"));
		assertEquals("create", configurations.getAllDatabaseConfigurations().getProperty("hibernate.hbm2ddl.auto"));
		// A first query makes the model open the database, so the table exists before it is
		// counted through JDBC.
		TestHost.service().getTableGrauDataSet().query().asList();
		try (Connection connection = DriverManager.getConnection(TestHost.DATABASE_URL, "sa", "");
				ResultSet estados = connection.createStatement().executeQuery("select count(*) from TableEstadoRegistoGrau")) {
			estados.next();
			// The count is read straight from the table, not through the data set.
			assertEquals(5, estados.getInt(1));
		}
	}
}

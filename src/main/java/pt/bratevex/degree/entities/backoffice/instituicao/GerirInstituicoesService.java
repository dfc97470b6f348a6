/*
 * Declares the degree application's institution-management service, which stages join by name,
 * open only to the listed access groups.
 */
package pt.bratevex.degree.entities.backoffice.instituicao;

import pt.bratevex.dif.dem.annotations.entities.ServiceDefinition;
import pt.bratevex.dif.dem.annotations.security.AccessControl;

@ServiceDefinition(name = "Serviço gestão de insituições", application = "degree")
@AccessControl(groups="GestaoRegistoGrau,Administrators")
public class GerirInstituicoesService {
	
}

/*
 * Declares a service of the degree application with no members of its own, whose access control
 * lists the groups GestaoRegistoGrau and Administrators.
 */
package pt.bratevex.degree.entities.backoffice.registograu;

import pt.bratevex.dif.dem.annotations.entities.ServiceDefinition;
import pt.bratevex.dif.dem.annotations.security.AccessControl;

@ServiceDefinition(name = "Serviço gestão de registos de grau", application = "degree")
@AccessControl(groups = "GestaoRegistoGrau,Administrators")
public class GerirRegistosGrauService {

}

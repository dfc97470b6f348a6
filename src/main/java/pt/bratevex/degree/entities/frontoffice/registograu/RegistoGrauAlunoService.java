package pt.bratevex.degree.entities.frontoffice.registograu;

import pt.bratevex.dif.dem.annotations.entities.ServiceDefinition;
import pt.bratevex.dif.dem.annotations.security.AccessControl;

/**
 * Stage service for a DEGREE APPLICATION
 */
@ServiceDefinition(name = "Serviço Registo Grau Aluno", application = "degree")
@AccessControl(groups="AlunosRegistoGrau,alunosLeccionamento")
public class RegistoGrauAlunoService {


}

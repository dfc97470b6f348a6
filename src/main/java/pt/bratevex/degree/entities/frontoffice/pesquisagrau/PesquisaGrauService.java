package pt.bratevex.degree.entities.frontoffice.pesquisagrau;

import pt.bratevex.dif.dem.annotations.entities.ServiceDefinition;

/**
 * Stage service for a DEGREE APPLICATION
 */
@ServiceDefinition(
    name = "Serviço Registo Grau Aluno",
    application = "degree"
)
public class PesquisaGrauService {


}

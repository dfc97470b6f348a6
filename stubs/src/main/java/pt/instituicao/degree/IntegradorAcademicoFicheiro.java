// Stand-in for an institution's integration module: its academic integrator. The institution's academic system is
// a records file (its path and character set are the institution's settings), one graduation a line:
// person's code;name;course code;course;course abbreviation;course-degree code;cycle;degree abbreviation;degree;
// student code;date (yyyy-MM-dd, may be blank);grade;graduate situation id
package pt.instituicao.degree;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import pt.bratevex.degree.business.integration.IIntegradorAcademico;
import pt.bratevex.degree.model.data.Curso;
import pt.bratevex.degree.model.data.Graduacao;
import pt.bratevex.degree.model.data.GrauCurso;
import pt.bratevex.degree.model.data.Instituicao;
import pt.bratevex.degree.model.data.Pessoa;
import pt.bratevex.degree.model.data.TableGrau;
import pt.bratevex.degree.model.data.TableSituacaoGraduado;
import pt.bratevex.utils.common.DateUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.config.Configurations;

public class IntegradorAcademicoFicheiro implements IIntegradorAcademico {

	public static final String NAME = "FicheiroRegistosAcademicos";
	private static final String FICHEIRO = "ficheiro";
	private static final String CODIFICACAO = "codificacao";

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public Map<String, String> getConfigurations() {
		Map<String, String> configurations = new LinkedHashMap<String, String>();
		configurations.put(FICHEIRO, "Ficheiro de registos académicos");
		configurations.put(CODIFICACAO, "Codificação do ficheiro (UTF-8 por omissão)");
		return configurations;
	}

	@Override
	public List<String> getOptionalConfigurations() {
		return Arrays.asList(CODIFICACAO);
	}

	@Override
	public Properties getConfigurations(Instituicao instituicao, String name) throws ConfigurationException {
		return Configurations.getInstance().readConfiguration("degree", "IntegradorAcademico/" + name + "/" + instituicao.getId());
	}

	@Override
	public void writeConfiguration(Instituicao instituicao, String name, Properties properties) throws ConfigurationException {
		Configurations.getInstance().writeConfiguration("degree", "IntegradorAcademico/" + name + "/" + instituicao.getId(), properties);
	}

	@Override
	public boolean isConfigurationReady(Instituicao instituicao) throws ConfigurationException {
		Properties properties = getConfigurations(instituicao, NAME);
		return getConfigurations().keySet().stream()
				.allMatch(key -> getOptionalConfigurations().contains(key) || StringUtils.isNotBlank(properties.getProperty(key)));
	}

	@Override
	public boolean isSupported(Instituicao instituicao) {
		return StringUtils.isNotBlank(instituicao.getCodigoRemoto());
	}

	@Override
	public List<Graduacao> getGraduacoes(Instituicao instituicao, String codigoRemotoPessoa) throws ConfigurationException {
		Properties properties = getConfigurations(instituicao, NAME);
		List<String> lines;
		try {
			lines = Files.readAllLines(Paths.get(properties.getProperty(FICHEIRO).trim()),
					Charset.forName(StringUtils.isBlank(properties.getProperty(CODIFICACAO)) ? "UTF-8" : properties.getProperty(CODIFICACAO).trim()));
		} catch (IOException e) {
			throw new ConfigurationException(e);
		}
		List<Graduacao> graduacoes = new ArrayList<Graduacao>();
		for (String line : lines) {
			String[] campos = line.split(";", -1);
			if (campos.length < 13 || !campos[0].equals(codigoRemotoPessoa)) {
				continue;
			}
			Pessoa pessoa = new Pessoa();
			pessoa.setNome(campos[1]);
			Curso curso = new Curso();
			curso.setCodigoRemoto(campos[2]);
			curso.setDescricao(campos[3]);
			curso.setAbreviatura(campos[4]);
			TableGrau grau = new TableGrau();
			grau.setAbreviatura(campos[7]);
			grau.setDescricao(campos[8]);
			GrauCurso grauCurso = new GrauCurso();
			grauCurso.setCodigoRemoto(campos[5]);
			grauCurso.setCiclo(Long.valueOf(campos[6]));
			grauCurso.setCurso(curso);
			grauCurso.setTableGrau(grau);
			TableSituacaoGraduado situacao = new TableSituacaoGraduado();
			situacao.setId(Long.valueOf(campos[12]));
			Graduacao graduacao = new Graduacao();
			graduacao.setPessoa(pessoa);
			graduacao.setGrauCurso(grauCurso);
			graduacao.setCodigoEstudante(campos[9]);
			graduacao.setDataGraduacao(campos[10].isBlank() ? null : DateUtils.stringToSimpleDate(campos[10]));
			graduacao.setNotaGraduacao(campos[11].isBlank() ? null : new BigDecimal(campos[11]));
			graduacao.setTableSituacaoGraduado(situacao);
			graduacoes.add(graduacao);
		}
		return graduacoes;
	}
}

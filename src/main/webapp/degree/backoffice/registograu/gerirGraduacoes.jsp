<%@ include file="/degree/inc/pagina.jspf" %><%@ page import="pt.bratevex.degree.entities.backoffice.registograu.GerirGraduacoes" %>
<% GerirGraduacoes stage = (GerirGraduacoes) request.getAttribute("stage"); %>
<%= form("GerirGraduacoes", "graduacoesFilterForm") + campo(request, "filtroCodigoEstudante") + campo(request, "filtroNomeEstudante") + lista(request, "filtroInstituicao", stage.getOpcoesFiltroInstituicao())
	+ campo(request, "filtroCurso", map(request, "stageMessages").get("filtroCurso"), "<select name=\"filtroCurso\" data-combo=\"ajax?stage=GerirGraduacoes&event=opcoesFiltroCurso\" data-by=\"filtroInstituicao\" data-value=\"" + esc(valor(request, "filtroCurso")) + "\"></select>")
	+ lista(request, "filtroGrau", stage.getOpcoesFiltroGrau()) + lista(request, "filtroSituacaoGraduado", stage.getOpcoesFiltroSituacaoGraduado()) %><button>${stageMessages.filtrar}</button></form>
<%= grelha(request, "ajax?stage=GerirGraduacoes&event=listaGraduacoes", null, true, "id", "codigoEstudante", "pessoa.nome", "grauCurso.curso.instituicao.abreviatura", "grauCurso.curso.descricao",
	"grauCurso.tableGrau.descricao", "dataGraduacao", "notaGraduacao", "numeroGrau", "tableSituacaoGraduado.descricao") %>

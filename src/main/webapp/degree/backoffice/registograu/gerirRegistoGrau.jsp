<%@ include file="/degree/inc/pagina.jspf" %><%@ page import="pt.bratevex.degree.entities.backoffice.registograu.GerirRegistoGrau" %>
<% GerirRegistoGrau stage = (GerirRegistoGrau) request.getAttribute("stage"); %>
<%= form("GerirRegistoGrau", "registroGrauFilterForm") + campo(request, "filtroTipoEstado", stage.getOpcoesFiltroTipoEstado(), false, valor(request, "filtroTipoEstado"))
	+ lista(request, "filtroEstado", stage.getOpcoesFiltroEstado()) + campo(request, "filtroCodigoEstudante") + campo(request, "filtroNomeEstudante") + lista(request, "filtroInstituicao", stage.getOpcoesFiltroInstituicao())
	+ campo(request, "filtroCurso", map(request, "stageMessages").get("filtroCurso"), "<select name=\"filtroCurso\" data-combo=\"ajax?stage=GerirRegistoGrau&event=opcoesFiltroCurso\" data-by=\"filtroInstituicao\" data-value=\"" + esc(valor(request, "filtroCurso")) + "\"></select>")
	+ lista(request, "filtroGrau", stage.getOpcoesFiltroGrau()) + lista(request, "filtroSituacaoGraduado", stage.getOpcoesFiltroSituacaoGraduado()) %><button>${stageMessages.filtrar}</button></form>
<%= grelha(request, "ajax?stage=GerirRegistoGrau&event=listaPedidosRegistroGrau", null, false, "id", "graduacao.codigoEstudante", "graduacao.pessoa.nome", "graduacao.grauCurso.curso.instituicao.abreviatura",
	"graduacao.grauCurso.curso.descricao", "graduacao.grauCurso.tableGrau.descricao", "dataGraduacao", "notaGraduacao", "numeroGrau", "tableEstadoRegistoGrau.descricao", "tableSituacaoGraduado.descricao",
	"*registoGrauAccoesCalcField", stage.getIsDocumentosActivos() ? "*documentosCalcField" : "") %>
<script>
function accaoPedidoRegistoGrau(estado, label) {
	if (confirm(label + '?')) rest(document.querySelector('table[data-url]'), 'PUT', {id: rowId, 'tableEstadoRegistoGrau.id': String(estado)});
}
</script>

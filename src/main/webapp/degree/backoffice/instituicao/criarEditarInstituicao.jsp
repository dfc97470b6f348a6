<%@ include file="/degree/inc/pagina.jspf" %><%@ page import="pt.bratevex.degree.entities.backoffice.instituicao.CriarEditarInstituicao" %>
<% CriarEditarInstituicao stage = (CriarEditarInstituicao) request.getAttribute("stage"); Object id = valor(request, "instituicaoId"), integrador = valor(request, "idIntegrador"); %>
<%= form("CriarEditarInstituicao", "instituicaoForm", "instituicaoId", id) + campo(request, "descricao") + campo(request, "abreviatura") + campo(request, "codigoRemoto") + campo(request, "uuid")
	+ lista(request, "instituicaoPrincipalId", stage.getInstituicoes()) + campo(request, "idIntegrador", stage.getAcademicIntegrators(), false, integrador == null ? "NONE" : integrador) + botoes(request) %>
<% if (id != null && integrador != null) { %><p><a href="page?stage=GerirIntegradorAcademico&instituicaoId=<%= id %>&academicIntegrator=<%= esc(integrador) %>">${stageMessages.configurar}</a></p><% } %>
<p><a href="page?stage=GerirInstituicoes">${stageMessages.voltar}</a></p>

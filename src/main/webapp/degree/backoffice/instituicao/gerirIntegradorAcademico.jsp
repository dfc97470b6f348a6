<%@ include file="/degree/inc/pagina.jspf" %><%@ page import="pt.bratevex.degree.entities.backoffice.instituicao.GerirIntegradorAcademico" %>
<% GerirIntegradorAcademico stage = (GerirIntegradorAcademico) request.getAttribute("stage"); Object id = valor(request, "instituicaoId"); %>
<p><%= esc(stage.getInstituicao().getDescricao()) %>: <%= esc(valor(request, "academicIntegrator")) %></p>
<p>${stageMessages.pronta} ${stage.integratorConfigurationReady ? stageMessages.sim : stageMessages.nao}</p>
<%= form("GerirIntegradorAcademico", "configurationsForm", "instituicaoId", id, "academicIntegrator", valor(request, "academicIntegrator")) %>
<% for (Map.Entry<String, String> configuration : stage.getConfigurations().entrySet()) { String name = configuration.getKey(); %>
<%= campo(request, name, configuration.getValue(), "<input name=\"" + name + "\" value=\"" + esc(valor(request, name)) + "\" size=\"60\">") %><% } %>
<%= botoes(request) %>
<p><a href="page?stage=CriarEditarInstituicao&instituicaoId=<%= id %>">${stageMessages.voltar}</a></p>

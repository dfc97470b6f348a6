<%@ include file="/degree/inc/pagina.jspf" %><%@ page import="pt.bratevex.degree.model.data.Graduacao" %>
<% Graduacao graduacao = (Graduacao) map(request, "stageResults").get("graduacao"); %>
<p>${stageMessages.numeroGrau}: <%= esc(map(request, "stageResults").get("numeroGrau")) %></p>
<% if (graduacao == null) { %><p>${stageMessages.naoEncontrado}</p><% } else { %><dl>
<dt>${stageMessages.nome}<dd><%= esc(graduacao.getPessoa().getNome()) %>
<dt>${stageMessages.instituicao}<dd><%= esc(graduacao.getPessoa().getInstituicao().getDescricao()) %>
<dt>${stageMessages.grau}<dd><%= esc(graduacao.getGrauCurso().getTableGrau().getDescricao()) %>
<dt>${stageMessages.curso}<dd><%= esc(graduacao.getGrauCurso().getCurso().getDescricao()) %>
<dt>${stageMessages.dataGraduacao}<dd><%= esc(graduacao.getDataGraduacao()) %></dl><% } %>
<p><a href="page?stage=PesquisaGrau">${stageMessages.novaPesquisa}</a></p>

<%@ include file="/degree/inc/pagina.jspf" %>
<%= form("CriarEditarGrau", "grauForm", "grauId", valor(request, "grauId")) + campo(request, "descricao") + campo(request, "abreviatura") + botoes(request) %>
<p><a href="page?stage=GerirGraus">${stageMessages.voltar}</a></p>

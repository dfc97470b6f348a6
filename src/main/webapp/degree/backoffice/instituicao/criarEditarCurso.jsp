<%@ include file="/degree/inc/pagina.jspf" %><%@ page import="pt.bratevex.degree.entities.backoffice.instituicao.CriarEditarCurso" %>
<% Object id = valor(request, "cursoId"); %>
<%= form("CriarEditarCurso", "cursoForm", "cursoId", id) + campo(request, "descricao") + campo(request, "abreviatura") + campo(request, "codigoRemoto") + botoes(request) %>
<h2>${stageMessages.graus}</h2>
<%= grelha(request, "ajax?stage=CriarEditarCurso&event=listaGrausCurso&cursoId=" + esc(id), null, false, "id", "ciclo", "codigoRemoto", "tableGrau.descricao") %>
<form action="page"><input type="hidden" name="stage" value="CriarEditarCurso"><%= campo(request, "cursoId", ((CriarEditarCurso) request.getAttribute("stage")).getCursos(), false, id) %><button>${stageMessages.abrir}</button></form>
<p><a href="page?stage=GerirCursos">${stageMessages.voltar}</a></p>

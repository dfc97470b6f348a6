<%@ include file="/degree/inc/pagina.jspf" %><%@ page import="pt.bratevex.degree.entities.backoffice.instituicao.GerirCursos" %>
<%= form("GerirCursos", "CursoFilterForm") + campo(request, "idFilter") + campo(request, "codigoRemotoFilter") + campo(request, "descricaoFilter")
	+ lista(request, "instituicaoFilter", ((GerirCursos) request.getAttribute("stage")).getOpcoesFiltroInstituicao()) %><button>${stageMessages.filtrar}</button></form>
<p><a href="page?stage=CriarEditarCurso">${stageMessages.novo}</a></p>
<%= grelha(request, "ajax?stage=GerirCursos&event=listaCursos", "page?stage=CriarEditarCurso&cursoId=", true, "id", "descricao", "codigoRemoto", "instituicao.descricao") %>

<%@ include file="/degree/inc/pagina.jspf" %><%@ page import="pt.bratevex.degree.entities.backoffice.instituicao.GerirGraus" %>
<%= form("GerirGraus", "GrauFilterForm") + campo(request, "idFilter") + campo(request, "descricaoFilter")
	+ lista(request, "instituicaoFilter", ((GerirGraus) request.getAttribute("stage")).getOpcoesFiltroInstituicao()) %><button>${stageMessages.filtrar}</button></form>
<p><a href="page?stage=CriarEditarGrau">${stageMessages.novo}</a></p>
<%= grelha(request, "ajax?stage=GerirGraus&event=listaGraus", "page?stage=CriarEditarGrau&grauId=", true, "id", "descricao", "abreviatura") %>

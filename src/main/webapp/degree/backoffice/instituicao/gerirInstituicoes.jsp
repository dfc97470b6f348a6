<%@ include file="/degree/inc/pagina.jspf" %>
<%= form("GerirInstituicoes", "InstituicaoFilterForm") + campo(request, "idFilter") + campo(request, "codigoRemotoFilter") + campo(request, "descricaoFilter") %><button>${stageMessages.filtrar}</button></form>
<p><a href="page?stage=CriarEditarInstituicao">${stageMessages.novo}</a></p>
<%= grelha(request, "ajax?stage=GerirInstituicoes&event=listaInstituicoes", "page?stage=CriarEditarInstituicao&instituicaoId=", true, "id", "descricao", "codigoRemoto", "idIntegradorAcademico", "idAutenticacao") %>

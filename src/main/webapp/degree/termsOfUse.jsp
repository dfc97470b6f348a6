<%@ include file="/degree/inc/pagina.jspf" %>
<p>${stageMessages.texto}</p>

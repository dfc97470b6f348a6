<%@ include file="/degree/inc/pagina.jspf" %>
<%= form("PesquisaGrau", "pesquisaGrauForm") + campo(request, "numeroGrau") + campo(request, "_captcha", map(request, "stageMessages").get("_captcha") + " " + request.getAttribute("captcha"), "<input name=\"_captcha\" size=\"4\">") %>
<button>${stageMessages.pesquisar}</button></form>

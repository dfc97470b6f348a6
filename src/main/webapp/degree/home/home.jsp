<%@ include file="/degree/inc/pagina.jspf" %>
<p>${stageMessages.texto}</p>
<form method="post" action="."><label>${stageMessages.utilizador} <input name="_user"></label> <label>${stageMessages.palavraPasse} <input name="_pass" type="password"></label> <button>${stageMessages.entrar}</button></form>
<ul><li><a href="page?stage=PesquisaGrau">${stageMessages.pesquisa}</a><li><a href="page?stage=informacoes">${stageMessages.informacoes}</a><li><a href="page?stage=termos">${stageMessages.termos}</a><li><a href="page?stage=privacidade">${stageMessages.privacidade}</a><li><a href="page?stage=ficha">${stageMessages.ficha}</a></ul>

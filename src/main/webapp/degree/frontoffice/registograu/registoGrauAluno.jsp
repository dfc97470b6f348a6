<%@ include file="/degree/inc/pagina.jspf" %><%@ page import="pt.bratevex.degree.model.data.*" %>
<% Map<?, ?> results = map(request, "stageResults"); Curso curso = (Curso) results.get("curso"); Pessoa pessoa = (Pessoa) results.get("pessoa"); boolean documentos = Boolean.TRUE.equals(results.get("isDocumentoActivos"));
String contexto = Boolean.TRUE.equals(results.get("restringirCurso")) ? "&codigoRemotoCurso=" + java.net.URLEncoder.encode(request.getParameter("codigoRemotoCurso"), "UTF-8") : ""; %>
<p>${stageMessages.aluno}: <%= pessoa == null ? "" : esc(pessoa.getNome()) %><% if (curso != null) { %>, ${stageMessages.curso} [<%= esc(curso.getCodigoRemoto()) %>] <%= esc(curso.getDescricao()) %><% } %></p>
<%= grelha(request, "ajax?stage=RegistoGrauAluno&event=listaGraduacoes" + contexto, null, false, "*dadosCalc", documentos ? "*descricaoDocsCalc" : "") %>
<% if (documentos && results.get("stagePedirDocumentosFimCurso") != null) { %><p><a href="page?stage=<%= esc(results.get("stagePedirDocumentosFimCurso")) %>">${stageMessages.pedirDocumentos}</a></p><% } %>
<dialog><form name="enviarMailForm" onsubmit="return enviarMail(this)"><input type="hidden" name="graduacaoId">
<label>${stageMessages.email} <input name="email" size="40"></label><br><label><input type="checkbox" name="incluirDocs" value="true"> ${stageMessages.incluirDocs}</label><br>
<button>${stageMessages.enviar}</button> <button type="button" onclick="this.form.parentNode.close()">${stageMessages.fechar}</button></form></dialog>
<script>
function mensagem(text) {
	document.getElementById('mensagem').textContent = text == 'success' ? '${stageMessages.sucesso}' : '${stageMessages.erro}';
	loadGrids();
}
function accaoPedidoRegistoGrau(estado, label) {
	if (confirm(label + '?')) fetch('ajax?stage=RegistoGrauAluno&event=accaoPedidoRegistoGrau&graduacaoId=' + rowId + '&novoEstadoGraduacao=' + estado + '<%= contexto %>')
		.then(response => response.text()).then(mensagem);
}
function openEnviarEmailDialog() {
	document.forms.enviarMailForm.graduacaoId.value = rowId;
	document.forms.enviarMailForm.parentNode.showModal();
}
function enviarMail(form) {
	fetch('ajax?stage=RegistoGrauAluno&event=enviarMailForm<%= contexto %>', {method: 'POST', body: new URLSearchParams(new FormData(form))})
		.then(response => response.text()).then(function (text) { form.parentNode.close(); mensagem(text); });
	return false;
}
</script>

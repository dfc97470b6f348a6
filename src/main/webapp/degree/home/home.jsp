<%@ page contentType="text/html;charset=UTF-8" %>
<html><body>Home ${user.name} ${stageMessages.x} <%= request.getAttribute("captcha") %>
<form method="post" action="."><input name="_user"><input name="_pass" type="password"><button>Entrar</button></form>
</body></html>

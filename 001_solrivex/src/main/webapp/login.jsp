<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>AIMS - Login</title></head>
<body>
	<h1>AIMS</h1>
	<form method="post" action="${pageContext.request.contextPath}/UserServlet">
		<input type="hidden" name="key" value="login">
		<p>Email: <input type="text" name="email"></p>
		<p>Password: <input type="password" name="password"></p>
		<p><input type="submit" value="Login"></p>
	</form>
	<p><a href="${pageContext.request.contextPath}/register.jsp">Register</a></p>
</body>
</html>

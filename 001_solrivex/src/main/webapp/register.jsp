<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>AIMS - Register</title></head>
<body>
	<h1>Register</h1>
	<form method="post" action="${pageContext.request.contextPath}/UserServlet">
		<input type="hidden" name="key" value="regist">
		<p>Email: <input type="text" name="email"></p>
		<p>Password: <input type="password" name="password"></p>
		<p><input type="submit" value="Register"></p>
	</form>
	<p><a href="${pageContext.request.contextPath}/login.jsp">Login</a></p>
</body>
</html>

<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>AIMS - Registered</title></head>
<body>
	<h1>Registration succeeded</h1>
	<p><a href="${pageContext.request.contextPath}/login.jsp">Login</a></p>
</body>
</html>

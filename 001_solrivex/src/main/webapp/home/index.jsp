<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>AIMS</title></head>
<body>
	<h1>AIMS</h1>
	<p>User: ${sessionScope.UserBean.userName} (${sessionScope.UserBean.email})</p>
	<p><a href="${pageContext.request.contextPath}/UserServlet?key=logout">Logout</a></p>
</body>
</html>

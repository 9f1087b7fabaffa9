<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<html>
<head><title>Login</title></head>
<body>
<f:view>
	<h:form id="login">
		Name: <h:inputText id="name" value="#{user.name}" /><br/>
		Password: <h:inputSecret id="password" value="#{user.password}" /><br/>
		<h:commandButton id="submit" value="Login" action="#{user.verifyLogin}" />
	</h:form>
</f:view>
</body>
</html>

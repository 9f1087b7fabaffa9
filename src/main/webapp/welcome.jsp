<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<html>
<head><title>Welcome</title></head>
<body>
<f:view>
	Welcome, <h:outputText value="#{user.name}" />
</f:view>
</body>
</html>

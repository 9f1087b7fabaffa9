// The controller behind #{user...}: RhinoELResolver makes "user = new User()" on first use.
function User() {
	this.name = "";
	this.password = "";
}

// The action #{user.verifyLogin}: its result is the navigation outcome.
User.prototype.verifyLogin = function() {
	if (this.name == "fred" && this.password == "flintstone")
		return "success";
	return "failure";
};

package edu.tallavex.rhinofaces;

import com.sun.faces.application.ActionListenerImpl;

import java.util.logging.Logger;

import javax.faces.FacesException;
import javax.faces.application.Application;
import javax.faces.application.NavigationHandler;
import javax.faces.component.ActionSource;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;
import javax.faces.el.MethodNotFoundException;
import javax.faces.event.ActionEvent;

import org.mozilla.javascript.Undefined;

public class RhinoActionListener extends ActionListenerImpl {
	private static Logger logger = Logger.global;

	public RhinoActionListener() {
		super();
		logger.info("Initialized RhinoApplicationListener");

	}

	@Override
	public void processAction(ActionEvent event) {
		// Let the standard listener handle the action; if no method answers it, the
		// failing expression is run as JavaScript instead
		try {
			super.processAction(event);
		} catch (FacesException e) {
			Throwable t = e.getCause();
			// Only an action that no Java method answers is run as JavaScript; any other failure stands.
			if (!(t instanceof MethodNotFoundException) || (t.getMessage() == null))
				throw e;
			// The text after the last colon of the cause's message is taken as the script;
			// replaceFirst with a greedy ".*:" drops everything up to that colon.
			String command = t.getMessage().replaceFirst(".*:", "");
			logger.info("JS command: " + command);
			FacesContext context = FacesContext.getCurrentInstance();
			Application application = context.getApplication();

			RhinoELResolver resolver = (RhinoELResolver) application
					.getELResolver();
			// evalRhino already turns undefined and null into an empty string, so the outcome here
			// is never null but may be empty.
			Object result = resolver.evalRhino(command);
			String outcome = null;
			if (result != null && (result != Undefined.instance))
				outcome = "" + result;
			logger.info("Outcome is " + outcome);

			NavigationHandler navHandler = application.getNavigationHandler();
			// The action binding's expression string is passed as fromAction so navigation rules
			// keyed on it can still match.
			MethodBinding binding = ((ActionSource) event.getComponent()).getAction();
			navHandler.handleNavigation(context, (null != binding) ? binding
					.getExpressionString() : null, outcome);
		}

	}

}

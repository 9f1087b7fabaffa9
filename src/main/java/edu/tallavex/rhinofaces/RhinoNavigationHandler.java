/*
 * Logs the id of the current view before passing navigation to the standard handler, which picks
 * the next view from the action and outcome.
 */
package edu.tallavex.rhinofaces;

import com.sun.faces.application.ConfigNavigationCase;
import com.sun.faces.application.NavigationHandlerImpl;

import java.util.logging.Logger;

import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;

public class RhinoNavigationHandler extends NavigationHandlerImpl {

	private static Logger logger = Logger.global;

	@Override
	public void handleNavigation(FacesContext context, String fromAction,
			String outcome) {
		// Both the context and its view root may be null; each is checked, so logging is skipped
		// rather than throwing before navigation runs.
		if (context != null) {
			UIViewRoot oldRoot = context.getViewRoot();
			if (oldRoot != null) {
				logger.info("Old root: " + oldRoot.getId());

			}
		}
		super.handleNavigation(context, fromAction, outcome);
	}

	private static class CaseStruct {
		String viewId;
		ConfigNavigationCase navCase;
	}

}

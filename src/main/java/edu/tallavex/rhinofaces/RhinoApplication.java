/*
 * Supplies the faces runtime with a JavaScript-aware application: names resolve through the Rhino
 * resolver, and actions go through the listener that runs unanswered expressions as JavaScript.
 */
package edu.tallavex.rhinofaces;

import com.sun.faces.application.ApplicationImpl;

import java.util.logging.Logger;

import javax.el.ELResolver;
import javax.faces.event.ActionListener;

public class RhinoApplication extends ApplicationImpl {

	private static Logger logger = Logger.global;
	

	private RhinoELResolver resolver;

	private RhinoActionListener actionListener;

	private RhinoNavigationHandler navHandler;

	public RhinoApplication() {
		super();

		resolver = new RhinoELResolver();
		actionListener = new RhinoActionListener();
	}

	@Override
	public ELResolver getELResolver() {
		// The parent's resolver is only logged; the Rhino resolver replaces it.
		logger.info("ELResolver: " + super.getELResolver());
		return resolver;
	}

	public ActionListener getActionListener() {
		return actionListener;
	}

}

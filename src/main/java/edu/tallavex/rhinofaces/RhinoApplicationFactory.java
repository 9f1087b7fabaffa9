/*
 * Hands out one RhinoApplication, built when the factory is made, and refuses any replacement.
 */
package edu.tallavex.rhinofaces;

import javax.faces.application.Application;
import javax.faces.application.ApplicationFactory;

public class RhinoApplicationFactory extends ApplicationFactory {

	private Application application;
	
	public RhinoApplicationFactory() {
		super();
		application = new RhinoApplication();
	}

	@Override
	public Application getApplication() {
		return application;
	}

	@Override
	public void setApplication(Application app) {
		// Refusing replacement keeps every caller on the Rhino-backed application.
		throw new UnsupportedOperationException("RF: Nope, you can't change this");
	}

}

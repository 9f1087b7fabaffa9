/*
 * Uses the standard EL expression factory unchanged, only logging when it is created.
 */
package edu.tallavex.rhinofaces;

import com.sun.el.ExpressionFactoryImpl;

import java.util.logging.Logger;

public class RhinoExpressionFactory extends ExpressionFactoryImpl {

	private static Logger logger  = Logger.global;	

	public RhinoExpressionFactory() {
		super();
		logger.info("INITIALIZING EXPRESSION FACTORY");

	}

}

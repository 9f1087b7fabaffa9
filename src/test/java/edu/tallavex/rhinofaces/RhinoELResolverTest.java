/*
 * Unit tests for the Rhino-backed EL resolver. One runs the command-line main and compares its
 * printed lines. The other evaluates JavaScript into a resolver and then reads and writes through
 * value expressions from RhinoExpressionFactory.
 */
package edu.tallavex.rhinofaces;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.el.ELContext;
import javax.el.ELResolver;
import javax.el.ExpressionFactory;
import javax.el.FunctionMapper;
import javax.el.VariableMapper;

import org.junit.Test;

public class RhinoELResolverTest {

	/**
	 * The command-line demo loads the shipped controllers and logs fred in.
	 */
	@Test
	public void mainRunsTheUserController() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is captured in a buffer and System.out is restored in finally, so later tests
		// print normally even if main throws.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			RhinoELResolver.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// Carriage returns are stripped so the comparison holds where println ends lines with
		// \r\n.
		assertEquals("[object Object]\nfred\nfred\nflintstone\nsuccess\nUser\n",
				printed.toString("UTF-8").replace("\r", ""));
	}

	/**
	 * EL reads and writes a nested object's property and a property whose key is no JavaScript name.
	 */
	@Test
	public void expressionsReachNestedObjectsAndAnyKey() throws Exception {
		final RhinoELResolver resolver = new RhinoELResolver();
		// The hyphen in first-name makes it reachable only by bracket access, which the first
		// expression tests.
		resolver.evalRhino("user = new User(); user.address = {city: 'Bedrock'}; user['first-name'] = 'Fred';");
		// A minimal context: only the resolver matters, and no functions or variables are mapped.
		ELContext context = new ELContext() {
			public ELResolver getELResolver() {
				return resolver;
			}
			public FunctionMapper getFunctionMapper() {
				return null;
			}
			public VariableMapper getVariableMapper() {
				return null;
			}
		};
		ExpressionFactory factory = new RhinoExpressionFactory();
		assertEquals("Fred", factory.createValueExpression(context, "#{user['first-name']}", Object.class)
				.getValue(context));
		factory.createValueExpression(context, "#{user.address.city}", Object.class).setValue(context, "Rock Vegas");
		// Reading back through a new expression shows the write reached the nested address object.
		assertEquals("Rock Vegas", factory.createValueExpression(context, "#{user.address.city}", Object.class)
				.getValue(context));
	}

}

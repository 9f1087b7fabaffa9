package edu.tallavex.rhinofaces;

import java.beans.FeatureDescriptor;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.el.ELContext;
import javax.el.ELResolver;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

/**
 * Resolves EL names against one shared JavaScript scope that is filled with every controller
 * script at construction.
 */
public class RhinoELResolver extends ELResolver {

	private static Logger logger  = Logger.global;	

	private Scriptable scope;
	
	public RhinoELResolver() {
		super();
		Context jsContext = Context.enter();
		try {
			// The scope outlives the Context; each later evaluation enters a fresh Context and
			// reuses it.
			scope = jsContext.initStandardObjects();
		} finally {
			Context.exit();
		}
		readControllers(scope);
	}

	private static void readControllers(Scriptable scope) {

		try {
			// getResource returns null when no controllers directory is on the class path, and the
			// next line then fails with a NullPointerException.
			URL controllersDirectory = RhinoELResolver.class.getClassLoader()
					.getResource("controllers/");
			File dir = new File(controllersDirectory.getPath());
			String lowerFileName="";
			for (File script : dir.listFiles()) {

				lowerFileName = script.getName().toLowerCase();
				// Only names ending in .js or .rhino, in any letter case, are run; listing order
				// decides which script defines a name last.
				if (lowerFileName.endsWith(".js") || lowerFileName.endsWith(".rhino")) {
					executeScript(scope, script);
				}

			}

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private static void executeScript(Scriptable scope, File script)
			throws IOException {

		try {
			Context ctxt = Context.enter();
			logger.info("Loading controller " + script.getAbsolutePath());
			Reader scriptReader = new FileReader(script);
			// Each script is evaluated straight into the shared scope, so its top-level
			// definitions become global.
			ctxt.evaluateReader(scope, scriptReader, script.getAbsolutePath(),0, null);
		} finally {
			Context.exit();
		}
	}
	
	/* (non-Javadoc)
	 * @see javax.el.ELResolver#getCommonPropertyType(javax.el.ELContext, java.lang.Object)
	 */
	@Override
	public Class<?> getCommonPropertyType(ELContext context, Object base) {
		logger.info("RF: getCommonPropertyType");
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.el.ELResolver#getFeatureDescriptors(javax.el.ELContext, java.lang.Object)
	 */
	@Override
	public Iterator<FeatureDescriptor> getFeatureDescriptors(ELContext context,
			Object base) {
		logger.info("RF: getFeatureDescriptors");
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.el.ELResolver#getType(javax.el.ELContext, java.lang.Object, java.lang.Object)
	 */
	@Override
	public Class<?> getType(ELContext context, Object base, Object property) {
		logger.info("RF: getType arg1="+base+" arg2="+property);
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.el.ELResolver#getValue(javax.el.ELContext, java.lang.Object, java.lang.Object)
	 */
	@Override
	public Object getValue(ELContext context, Object base, Object property) {
		logger.info("RF: getValue  "+base+"."+property);
		// A bare name such as "user" creates one instance of the constructor User on first use and
		// answers with the name itself, so later property lookups evaluate "user.x".
		if (base==null) {
			String jsFunction = captitalize(""+property);
			if (scope.has("" + property, scope)) {
		    	logger.info("Already have initialized "+jsFunction);				
			} else {
		    	logger.info("Initializing "+jsFunction);
		    	evalRhino(property + " = new "+ jsFunction + "();");
			}
			return "" + property;
		}
		return evalRhino(base + "." + property + ";");
	}

	private String captitalize(String name) {
		// An empty property name makes charAt(0) throw.
		return name.toUpperCase().charAt(0)+name.substring(1); 
	}

	/* (non-Javadoc)
	 * @see javax.el.ELResolver#isReadOnly(javax.el.ELContext, java.lang.Object, java.lang.Object)
	 */
	@Override
	public boolean isReadOnly(ELContext context, Object base, Object property) {
		logger.info("RF: isReadOnly");
		return false;
	}

	/* (non-Javadoc)
	 * @see javax.el.ELResolver#setValue(javax.el.ELContext, java.lang.Object, java.lang.Object, java.lang.Object)
	 */
	@Override
	public void setValue(ELContext context, Object base, Object property,
			Object value) {
		logger.info("RF: setValue  "+base+"."+property+"="+value);
		// escape the value so it stays inside the JavaScript string literal
		String escaped = ("" + value).replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
		evalRhino(base + "." + property + "='" + escaped + "'");
	}

	/**
	 * Evaluates a JavaScript expression in the shared scope.
	 * @param expression the script to run
	 * @return the result as a string, or an empty string for undefined or null
	 */
	Object evalRhino(String expression) {
		Context jsContext = Context.enter();
		Object result = null;
		try {
			result = jsContext.evaluateString(scope, expression,
					"<jsfRuntime>", 1, null);
		} finally {
			Context.exit();
		}
		// Undefined and null both come back as "", so callers cannot tell them apart from an empty
		// string.
		if ((result == Undefined.instance) || (result == null))
			return "";
		return result.toString();
	}


	public static void main(String[] args) {
		RhinoELResolver r = new RhinoELResolver();
		System.out.println(r.evalRhino("user = new User()"));
		System.out.println(r.evalRhino("user.name = 'fred';"));
		System.out.println(r.evalRhino("user.name"));
		System.out.println(r.evalRhino("user.password = 'flintstone';"));
		System.out.println(r.evalRhino("user.verifyLogin()"));
		System.out.println(r.captitalize("user"));
	}

}

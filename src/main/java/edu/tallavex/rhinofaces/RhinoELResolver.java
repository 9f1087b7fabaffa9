package edu.tallavex.rhinofaces;

import java.beans.FeatureDescriptor;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

import javax.el.ELContext;
import javax.el.ELResolver;
import javax.faces.context.FacesContext;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

/**
 * Resolves EL names against one shared JavaScript scope that is filled with every controller
 * script at construction; each session keeps its controller instances in its own scope on top of it.
 */
public class RhinoELResolver extends ELResolver {

	private static Logger logger  = Logger.global;	

	private Scriptable scope;

	private static final String SESSION_SCOPE = RhinoELResolver.class.getName();
	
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
			try (Reader scriptReader = new FileReader(script)) {
				// Each script is evaluated straight into the shared scope, so its top-level
				// definitions become global.
				ctxt.evaluateReader(scope, scriptReader, script.getAbsolutePath(),0, null);
			}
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
		context.setPropertyResolved(true);
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.el.ELResolver#getValue(javax.el.ELContext, java.lang.Object, java.lang.Object)
	 */
	@Override
	public Object getValue(ELContext context, Object base, Object property) {
		logger.info("RF: getValue  "+base+"."+property);
		context.setPropertyResolved(true);
		// A bare name such as "user" creates one instance of the constructor User on first use in a
		// session and answers with the name itself, so later property lookups read "user".
		if (base==null) {
			String jsFunction = capitalize(""+property);
			Scriptable ownScope = currentScope();
			synchronized (ownScope) {
				if (ScriptableObject.hasProperty(ownScope, "" + property)) {
			    	logger.info("Already have initialized "+jsFunction);				
				} else {
			    	logger.info("Initializing "+jsFunction);
			    	evalRhino(property + " = new "+ jsFunction + "();");
				}
			}
			return "" + property;
		}
		Object value;
		Context.enter();
		try {
			value = ScriptableObject.getProperty(target(base), "" + property);
		} finally {
			Context.exit();
		}
		// A nested object answers as itself, so its own properties are read next; anything else as
		// text, with "" for a missing, undefined or null property.
		if (value instanceof NativeObject)
			return value;
		if ((value == Scriptable.NOT_FOUND) || (value == Undefined.instance) || (value == null))
			return "";
		return value.toString();
	}

	/**
	 * The object that a base stands for: the base itself, or the variable that it names.
	 */
	private Scriptable target(Object base) {
		if (base instanceof Scriptable)
			return (Scriptable) base;
		return (Scriptable) ScriptableObject.getProperty(currentScope(), "" + base);
	}

	/**
	 * The scope of the current session, made on its first use on top of the shared scope; outside
	 * a faces request (the command-line demo) the shared scope itself.
	 */
	private Scriptable currentScope() {
		FacesContext faces = FacesContext.getCurrentInstance();
		if (faces == null)
			return scope;
		Map session = faces.getExternalContext().getSessionMap();
		synchronized (this) {
			Scriptable sessionScope = (Scriptable) session.get(SESSION_SCOPE);
			if (sessionScope == null) {
				sessionScope = new NativeObject();
				sessionScope.setPrototype(scope);
				session.put(SESSION_SCOPE, sessionScope);
			}
			return sessionScope;
		}
	}

	private String capitalize(String name) {
		// An empty property name makes charAt(0) throw.
		return name.toUpperCase().charAt(0)+name.substring(1); 
	}

	/* (non-Javadoc)
	 * @see javax.el.ELResolver#isReadOnly(javax.el.ELContext, java.lang.Object, java.lang.Object)
	 */
	@Override
	public boolean isReadOnly(ELContext context, Object base, Object property) {
		logger.info("RF: isReadOnly");
		context.setPropertyResolved(true);
		return false;
	}

	/* (non-Javadoc)
	 * @see javax.el.ELResolver#setValue(javax.el.ELContext, java.lang.Object, java.lang.Object, java.lang.Object)
	 */
	@Override
	public void setValue(ELContext context, Object base, Object property,
			Object value) {
		logger.info("RF: setValue  "+base+"."+property+"="+value);
		context.setPropertyResolved(true);
		Context.enter();
		try {
			ScriptableObject.putProperty(target(base), "" + property, "" + value);
		} finally {
			Context.exit();
		}
	}

	/**
	 * Evaluates a JavaScript expression in the scope of the current session.
	 * @param expression the script to run
	 * @return the result as a string, or an empty string for undefined or null
	 */
	Object evalRhino(String expression) {
		Context jsContext = Context.enter();
		Object result = null;
		try {
			result = jsContext.evaluateString(currentScope(), expression,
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
		System.out.println(r.capitalize("user"));
	}

}

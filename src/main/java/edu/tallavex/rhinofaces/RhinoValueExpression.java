/*
 * Declares a value expression with no behaviour: every query answers null, false or zero, and
 * setting a value does nothing, so it carries no expression string, type or value.
 */
package edu.tallavex.rhinofaces;

import javax.el.ELContext;
import javax.el.ValueExpression;

public class RhinoValueExpression extends ValueExpression  {

	/**
	 * A fixed serial id keeps serialized instances readable while the class shape stays the same.
	 */
	private static final long serialVersionUID = -1603044596580993801L;

	public RhinoValueExpression() {
		super();
	}

	/* (non-Javadoc)
	 * @see javax.el.ValueExpression#getExpectedType()
	 */
	@Override
	public Class<?> getExpectedType() {
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.el.ValueExpression#getType(javax.el.ELContext)
	 */
	@Override
	public Class<?> getType(ELContext context) {
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.el.ValueExpression#getValue(javax.el.ELContext)
	 */
	@Override
	public Object getValue(ELContext context) {
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.el.ValueExpression#isReadOnly(javax.el.ELContext)
	 */
	@Override
	public boolean isReadOnly(ELContext context) {
		// Reports writable, yet setValue discards what it is given, so writes through this
		// expression are lost.
		return false;
	}

	/* (non-Javadoc)
	 * @see javax.el.ValueExpression#setValue(javax.el.ELContext, java.lang.Object)
	 */
	@Override
	public void setValue(ELContext context, Object value) {
	}

	/* (non-Javadoc)
	 * @see javax.el.Expression#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// Never equal to any object, itself included.
		return false;
	}

	/* (non-Javadoc)
	 * @see javax.el.Expression#getExpressionString()
	 */
	@Override
	public String getExpressionString() {
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.el.Expression#hashCode()
	 */
	@Override
	public int hashCode() {
		// A constant zero hash puts every instance in the same hash bucket.
		return 0;
	}

	/* (non-Javadoc)
	 * @see javax.el.Expression#isLiteralText()
	 */
	@Override
	public boolean isLiteralText() {
		return false;
	}

}

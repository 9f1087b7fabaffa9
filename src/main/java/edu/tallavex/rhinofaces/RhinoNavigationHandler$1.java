/*
 * Declares an empty package-private class with no members.
 */
package edu.tallavex.rhinofaces;

class RhinoNavigationHandler$1 {

}

/*
 * Holds an empty static method for call sites that need something to invoke.
 */
package app.core;

public abstract class NoOp {

	public static void doNothing() {}
}

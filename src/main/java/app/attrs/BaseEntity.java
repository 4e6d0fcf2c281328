/*
 * Abstract type with no members, so subclasses gain only the supertype.
 */
package app.attrs;

public abstract class BaseEntity {}

/*
 * Deprecated subclass under another name that adds no members to its superclass.
 */
package app.compat2;

@Deprecated
public class LegacyWidgetAlias extends V0.b_2 {}

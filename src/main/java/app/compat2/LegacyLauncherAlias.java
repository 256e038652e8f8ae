/*
 * Deprecated subclass under another name that adds no members to its superclass.
 */
package app.compat2;

@Deprecated
public class LegacyLauncherAlias extends W0.a_2 {}

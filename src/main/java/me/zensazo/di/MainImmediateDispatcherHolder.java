/*
 * Keeps the one shared factory that the main-immediate-dispatcher factory's create() returns.
 */
package me.zensazo.di;

public abstract class MainImmediateDispatcherHolder {
  public static final CoroutinesDispatchersModule_ProvidesMainImmediateDispatcherFactory factory = new CoroutinesDispatchersModule_ProvidesMainImmediateDispatcherFactory();
}

/*
 * Keeps the one shared factory that the main-dispatcher factory's create() returns.
 */
package me.zensazo.di;

public abstract class MainDispatcherHolder {
  public static final CoroutinesDispatchersModule_ProvidesMainDispatcherFactory factory = new CoroutinesDispatchersModule_ProvidesMainDispatcherFactory();
}

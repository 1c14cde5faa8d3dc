/*
 * Keeps the one shared factory that the default-dispatcher factory's create() returns.
 */
package me.zensazo.di;

public abstract class DefaultDispatcherHolder {
  public static final CoroutinesDispatchersModule_ProvidesDefaultDispatcherFactory factory = new CoroutinesDispatchersModule_ProvidesDefaultDispatcherFactory();
}

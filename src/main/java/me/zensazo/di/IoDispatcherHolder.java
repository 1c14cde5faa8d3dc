/*
 * Keeps the one shared factory that the IO-dispatcher factory's create() returns.
 */
package me.zensazo.di;

public abstract class IoDispatcherHolder {
  public static final CoroutinesDispatchersModule_ProvidesIoDispatcherFactory factory = new CoroutinesDispatchersModule_ProvidesIoDispatcherFactory();
}

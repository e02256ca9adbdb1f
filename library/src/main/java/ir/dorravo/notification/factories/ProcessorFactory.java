/*
 * Builds a Processor for Dagger from four providers for the data store, context store, dispatcher
 * and config, kept in public final fields. Every get() draws fresh values from all four and
 * returns a new Processor.
 */
package ir.dorravo.notification.factories;

import dagger.internal.Factory;

import ir.dorravo.notification.internal.ConfigStore;
import ir.dorravo.notification.data.DataStore;
import ir.dorravo.notification.factories.fcm.ContextStore;
import ir.dorravo.notification.factories.fcm.Dispatcher;

import javax.inject.Provider;

public final class ProcessorFactory implements Factory<Processor> {
  public final Provider<DataStore> dataStoreProvider;

  public final Provider<ContextStore> contextStoreProvider;

  public final Provider<Dispatcher> dispatcherProvider;

  public final Provider<ConfigStore> configProvider;

  /**
   * The constructor does no null checks, so a null provider only shows up as a
   * NullPointerException when get() runs.
   */
  public ProcessorFactory(Provider<DataStore> dataStoreProvider,
      Provider<ContextStore> contextStoreProvider, Provider<Dispatcher> dispatcherProvider,
      Provider<ConfigStore> configProvider) {
    this.dataStoreProvider = dataStoreProvider;
    this.contextStoreProvider = contextStoreProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.configProvider = configProvider;
  }

  @Override
  public Processor get() {
    return new Processor(dataStoreProvider.get(), contextStoreProvider.get(), dispatcherProvider.get(), configProvider.get());
  }
}

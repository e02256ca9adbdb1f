/*
 * Builds a Dispatcher for Dagger from providers of the local store, data store, topic resolver and
 * context store. Each get() makes a new Dispatcher and asks the providers in that order.
 */
package ir.dorravo.notification.factories.fcm;

import dagger.internal.Factory;

import ir.dorravo.notification.data.DataStore;
import ir.dorravo.notification.factories.LocalStore;

import javax.inject.Provider;

public final class DispatcherFactory implements Factory<Dispatcher> {
  public final Provider<LocalStore> localStoreProvider;

  public final Provider<DataStore> dataStoreProvider;

  public final Provider<TopicResolver> topicResolverProvider;

  public final Provider<ContextStore> contextStoreProvider;

  public DispatcherFactory(Provider<LocalStore> localStoreProvider,
      Provider<DataStore> dataStoreProvider, Provider<TopicResolver> topicResolverProvider,
      Provider<ContextStore> contextStoreProvider) {
    this.localStoreProvider = localStoreProvider;
    this.dataStoreProvider = dataStoreProvider;
    this.topicResolverProvider = topicResolverProvider;
    this.contextStoreProvider = contextStoreProvider;
  }

  @Override
  public Dispatcher get() {
    // If any provider throws, the providers after it are not called and the exception reaches the
    // caller of get().
    return new Dispatcher(localStoreProvider.get(), dataStoreProvider.get(), topicResolverProvider.get(), contextStoreProvider.get());
  }
}

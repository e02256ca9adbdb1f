package ir.dorravo.notification.factories.fcm;

import android.content.Context;

import dagger.internal.Factory;

import ir.dorravo.notification.internal.ConfigStore;

import javax.inject.Provider;

/**
 * Dagger factory for ContextStore; combines the Context and ConfigStore providers into a
 * new instance per get().
 */
public final class ContextStoreFactory implements Factory<ContextStore> {
  public final Provider<Context> contextProvider;

  public final Provider<ConfigStore> configProvider;

  public ContextStoreFactory(Provider<Context> contextProvider,
      Provider<ConfigStore> configProvider) {
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
  }

  @Override
  public ContextStore get() {
    // Both providers are resolved on every call.
    return new ContextStore(contextProvider.get(), configProvider.get());
  }
}

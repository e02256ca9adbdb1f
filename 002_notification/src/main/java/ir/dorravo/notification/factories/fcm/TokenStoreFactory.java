package ir.dorravo.notification.factories.fcm;

import dagger.internal.Factory;

import ir.dorravo.internal.MetrixStorage;
import ir.dorravo.notification.messaging.fcm.FcmTokenStore;

import javax.inject.Provider;

/**
 * Dagger factory for TokenStore; requires a ContextStore and Storage resolved at construction time
 * of each TokenStore.
 */
public final class TokenStoreFactory implements Factory<FcmTokenStore> {
  public final Provider<ContextStore> contextStoreProvider;

  public final Provider<MetrixStorage> storageProvider;

  public TokenStoreFactory(Provider<ContextStore> contextStoreProvider,
      Provider<MetrixStorage> storageProvider) {
    this.contextStoreProvider = contextStoreProvider;
    this.storageProvider = storageProvider;
  }

  @Override
  public FcmTokenStore get() {
    // Returns a fresh TokenStore each call.
    return new FcmTokenStore(contextStoreProvider.get(), storageProvider.get());
  }
}

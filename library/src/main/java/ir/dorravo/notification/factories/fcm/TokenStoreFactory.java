package ir.dorravo.notification.factories.fcm;

import dagger.internal.Factory;

import ir.dorravo.internal.MetrixStorage;
import ir.dorravo.notification.messaging.fcm.FcmTokenStore;

import javax.inject.Provider;

/**
 * Dagger factory for FcmTokenStore; requires a ContextStore and MetrixStorage resolved at
 * construction time of each FcmTokenStore.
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
    // Returns a fresh FcmTokenStore each call.
    return new FcmTokenStore(contextStoreProvider.get(), storageProvider.get());
  }
}

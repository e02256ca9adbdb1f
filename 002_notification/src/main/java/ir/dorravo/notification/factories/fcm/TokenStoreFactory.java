package ir.dorravo.notification.factories.fcm;

import dagger.internal.Factory;

import ir.dorravo.notification.utils.Storage;

import javax.inject.Provider;

/**
 * Dagger factory for TokenStore; requires a ContextStore and Storage resolved at construction time
 * of each TokenStore.
 */
public final class TokenStoreFactory implements Factory<TokenStore> {
  public final Provider<ContextStore> contextStoreProvider;

  public final Provider<Storage> storageProvider;

  public TokenStoreFactory(Provider<ContextStore> contextStoreProvider,
      Provider<Storage> storageProvider) {
    this.contextStoreProvider = contextStoreProvider;
    this.storageProvider = storageProvider;
  }

  @Override
  public TokenStore get() {
    // Returns a fresh TokenStore each call.
    return new TokenStore(contextStoreProvider.get(), storageProvider.get());
  }
}

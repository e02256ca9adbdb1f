/*
 * Builds a TokenSync for Dagger from a token store provider and a dispatcher provider. Neither
 * provider is read until get(), which queries the token store first and then the dispatcher, and
 * returns a new TokenSync each time.
 */
package ir.dorravo.notification.factories.fcm;

import dagger.internal.Factory;

import ir.dorravo.notification.messaging.fcm.FcmTokenStore;

import javax.inject.Provider;

public final class TokenSyncFactory implements Factory<TokenSync> {
  public final Provider<FcmTokenStore> tokenStoreProvider;

  public final Provider<Dispatcher> dispatcherProvider;

  public TokenSyncFactory(Provider<FcmTokenStore> tokenStoreProvider,
      Provider<Dispatcher> dispatcherProvider) {
    this.tokenStoreProvider = tokenStoreProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public TokenSync get() {
    return new TokenSync(tokenStoreProvider.get(), dispatcherProvider.get());
  }
}

/*
 * Supplies NotificationStateManager instances built from an Android Context and MetrixStorage,
 * resolving both Providers at each get() rather than at construction.
 */
package ir.dorravo.notification.push;

import android.content.Context;

import dagger.internal.Factory;

import ir.dorravo.internal.MetrixStorage;

import javax.inject.Provider;

public final class NotificationStateManager_Factory implements Factory<NotificationStateManager> {
  public final Provider<Context> contextProvider;

  public final Provider<MetrixStorage> storageProvider;

  public NotificationStateManager_Factory(Provider<Context> contextProvider,
      Provider<MetrixStorage> storageProvider) {
    this.contextProvider = contextProvider;
    this.storageProvider = storageProvider;
  }

  /**
   * Each call makes a new manager, consulting the Context Provider first and then the storage
   * Provider.
   */
  @Override
  public NotificationStateManager get() {
    return new NotificationStateManager(contextProvider.get(), storageProvider.get());
  }
}

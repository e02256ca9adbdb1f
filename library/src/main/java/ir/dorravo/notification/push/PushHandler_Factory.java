/*
 * Supplies PushHandler instances from four Providers: ConfigStore, NotificationStateManager,
 * MetrixStorage and NotificationInfoProvider. Nothing is resolved when the factory is built. Every
 * get() asks all four and passes the results, in that order, to the PushHandler constructor.
 */
package ir.dorravo.notification.push;

import dagger.internal.Factory;

import ir.dorravo.notification.internal.ConfigStore;
import ir.dorravo.internal.MetrixStorage;

import javax.inject.Provider;

public final class PushHandler_Factory implements Factory<PushHandler> {
  public final Provider<ConfigStore> configProvider;

  public final Provider<NotificationStateManager> stateManagerProvider;

  public final Provider<MetrixStorage> storageProvider;

  public final Provider<NotificationInfoProvider> infoProviderProvider;

  public PushHandler_Factory(Provider<ConfigStore> configProvider,
      Provider<NotificationStateManager> stateManagerProvider, Provider<MetrixStorage> storageProvider,
      Provider<NotificationInfoProvider> infoProviderProvider) {
    this.configProvider = configProvider;
    this.stateManagerProvider = stateManagerProvider;
    this.storageProvider = storageProvider;
    this.infoProviderProvider = infoProviderProvider;
  }

  /**
   * Makes a new PushHandler on every call. If one Provider throws, the Providers listed after it
   * are not asked.
   */
  @Override
  public PushHandler get() {
    return new PushHandler(configProvider.get(), stateManagerProvider.get(), storageProvider.get(), infoProviderProvider.get());
  }
}

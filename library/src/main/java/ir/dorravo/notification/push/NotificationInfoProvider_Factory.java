/*
 * Builds a NotificationInfoProvider from an ApplicationInfoHelper and MetrixStorage, each taken
 * from its Provider only when get() runs.
 */
package ir.dorravo.notification.push;

import dagger.internal.Factory;

import ir.dorravo.utils.common.ApplicationInfoHelper;
import ir.dorravo.internal.MetrixStorage;

import javax.inject.Provider;

public final class NotificationInfoProvider_Factory implements Factory<NotificationInfoProvider> {
  public final Provider<ApplicationInfoHelper> appInfoHelperProvider;

  public final Provider<MetrixStorage> storageProvider;

  public NotificationInfoProvider_Factory(Provider<ApplicationInfoHelper> appInfoHelperProvider,
      Provider<MetrixStorage> storageProvider) {
    this.appInfoHelperProvider = appInfoHelperProvider;
    this.storageProvider = storageProvider;
  }

  /**
   * Creates a new instance per call. The helper's Provider is asked before the storage Provider,
   * so a throw from the first skips the second.
   */
  @Override
  public NotificationInfoProvider get() {
    return new NotificationInfoProvider(appInfoHelperProvider.get(), storageProvider.get());
  }
}

/*
 * Supplies NotificationStatusReporter instances from a ConfigStore and a NotificationErrorHandler,
 * both fetched through their Providers only when get() is called.
 */
package ir.dorravo.notification.push;

import dagger.internal.Factory;

import ir.dorravo.notification.internal.ConfigStore;

import javax.inject.Provider;

public final class NotificationStatusReporter_Factory implements Factory<NotificationStatusReporter> {
  public final Provider<ConfigStore> configProvider;

  public final Provider<NotificationErrorHandler> errorHandlerProvider;

  public NotificationStatusReporter_Factory(Provider<ConfigStore> configProvider,
      Provider<NotificationErrorHandler> errorHandlerProvider) {
    this.configProvider = configProvider;
    this.errorHandlerProvider = errorHandlerProvider;
  }

  /**
   * Always constructs a new reporter. The ConfigStore Provider is asked first, so if it throws,
   * the error handler is never requested.
   */
  @Override
  public NotificationStatusReporter get() {
    return new NotificationStatusReporter(configProvider.get(), errorHandlerProvider.get());
  }
}

/*
 * Builds a DeviceRegistration for Dagger from five providers held in public final fields that the
 * constructor sets once. Each get() asks every provider again and constructs a new
 * DeviceRegistration, so whether the collaborators are shared depends on how the providers are
 * bound.
 */
package ir.dorravo.notification.factories;

import android.content.Context;

import dagger.internal.Factory;

import ir.dorravo.notification.internal.ConfigStore;
import ir.dorravo.notification.Scheduler;
import ir.dorravo.notification.messaging.fcm.FcmTokenStore;
import ir.dorravo.notification.utils.DeviceIDHelper;

import javax.inject.Provider;

public final class DeviceRegistrationFactory implements Factory<DeviceRegistration> {
  public final Provider<FcmTokenStore> tokenStoreProvider;

  public final Provider<DeviceIDHelper> deviceIdHelperProvider;

  public final Provider<ConfigStore> configProvider;

  public final Provider<Scheduler> schedulerProvider;

  public final Provider<Context> contextProvider;

  public DeviceRegistrationFactory(Provider<FcmTokenStore> tokenStoreProvider,
      Provider<DeviceIDHelper> deviceIdHelperProvider, Provider<ConfigStore> configProvider,
      Provider<Scheduler> schedulerProvider, Provider<Context> contextProvider) {
    this.tokenStoreProvider = tokenStoreProvider;
    this.deviceIdHelperProvider = deviceIdHelperProvider;
    this.configProvider = configProvider;
    this.schedulerProvider = schedulerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public DeviceRegistration get() {
    // Arguments are evaluated left to right, so if a provider throws, the later providers are
    // never asked and no instance is built.
    return new DeviceRegistration(tokenStoreProvider.get(), deviceIdHelperProvider.get(), configProvider.get(), schedulerProvider.get(), contextProvider.get());
  }
}

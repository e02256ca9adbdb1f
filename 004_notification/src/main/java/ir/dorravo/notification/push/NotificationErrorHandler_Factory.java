package ir.dorravo.notification.push;

import dagger.internal.Factory;

import ir.dorravo.internal.MetrixMoshi;
import ir.dorravo.internal.MetrixStorage;

import javax.inject.Provider;

/**
 * Builds a NotificationErrorHandler from settings, storage and channel, resolved anew on each
 * get().
 */
public final class NotificationErrorHandler_Factory implements Factory<NotificationErrorHandler> {
  public final Provider<NotificationSettings> settingsProvider;

  public final Provider<MetrixStorage> storageProvider;

  public final Provider<MetrixMoshi> channelProvider;

  public NotificationErrorHandler_Factory(Provider<NotificationSettings> settingsProvider,
      Provider<MetrixStorage> storageProvider, Provider<MetrixMoshi> channelProvider) {
    this.settingsProvider = settingsProvider;
    this.storageProvider = storageProvider;
    this.channelProvider = channelProvider;
  }

  @Override
  public NotificationErrorHandler get() {
    // Order is settings, storage, channel, matching the constructor; swapping storage and channel
    // would be caught only because their types differ.
    return new NotificationErrorHandler(settingsProvider.get(), storageProvider.get(), channelProvider.get());
  }
}

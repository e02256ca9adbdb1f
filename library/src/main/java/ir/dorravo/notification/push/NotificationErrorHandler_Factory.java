package ir.dorravo.notification.push;

import dagger.internal.Factory;

import ir.dorravo.internal.MetrixMoshi;
import ir.dorravo.internal.MetrixStorage;

import javax.inject.Provider;

/**
 * Builds a NotificationErrorHandler from settings, storage and moshi, resolved anew on each
 * get().
 */
public final class NotificationErrorHandler_Factory implements Factory<NotificationErrorHandler> {
  public final Provider<NotificationSettings> settingsProvider;

  public final Provider<MetrixStorage> storageProvider;

  public final Provider<MetrixMoshi> moshiProvider;

  public NotificationErrorHandler_Factory(Provider<NotificationSettings> settingsProvider,
      Provider<MetrixStorage> storageProvider, Provider<MetrixMoshi> moshiProvider) {
    this.settingsProvider = settingsProvider;
    this.storageProvider = storageProvider;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public NotificationErrorHandler get() {
    // Order is settings, storage, moshi, matching the constructor; swapping storage and moshi
    // would be caught only because their types differ.
    return new NotificationErrorHandler(settingsProvider.get(), storageProvider.get(), moshiProvider.get());
  }
}

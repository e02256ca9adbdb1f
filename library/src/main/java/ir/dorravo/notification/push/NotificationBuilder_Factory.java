package ir.dorravo.notification.push;

import android.content.Context;

import dagger.internal.Factory;

import ir.dorravo.internal.MetrixMoshi;
import ir.dorravo.notification.utils.ImageDownloader;

import javax.inject.Provider;

/**
 * Supplies NotificationBuilder instances from six providers, each resolved afresh when get() runs.
 */
public final class NotificationBuilder_Factory implements Factory<NotificationBuilder> {
  public final Provider<Context> contextProvider;

  public final Provider<NotificationStateManager> stateManagerProvider;

  public final Provider<NotificationErrorHandler> errorHandlerProvider;

  public final Provider<ImageDownloader> imageDownloaderProvider;

  public final Provider<NotificationSettings> settingsProvider;

  public final Provider<MetrixMoshi> moshiProvider;

  public NotificationBuilder_Factory(Provider<Context> contextProvider,
      Provider<NotificationStateManager> stateManagerProvider,
      Provider<NotificationErrorHandler> errorHandlerProvider,
      Provider<ImageDownloader> imageDownloaderProvider,
      Provider<NotificationSettings> settingsProvider,
      Provider<MetrixMoshi> moshiProvider) {
    this.contextProvider = contextProvider;
    this.stateManagerProvider = stateManagerProvider;
    this.errorHandlerProvider = errorHandlerProvider;
    this.imageDownloaderProvider = imageDownloaderProvider;
    this.settingsProvider = settingsProvider;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public NotificationBuilder get() {
    // Positional arguments must follow the constructor order exactly; several parameters share no
    // type, but reordering NotificationSettings and MetrixMoshi would still fail to
    // compile only if their types differ, so keep this list in step with the constructor.
    return new NotificationBuilder(contextProvider.get(), stateManagerProvider.get(), errorHandlerProvider.get(), imageDownloaderProvider.get(), settingsProvider.get(), moshiProvider.get());
  }
}

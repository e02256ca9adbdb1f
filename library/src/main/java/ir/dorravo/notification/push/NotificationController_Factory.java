/*
 * Builds a NotificationController from fifteen Providers, which are handed in once at construction
 * and kept in public final fields. Each get() asks every Provider for its current value and passes
 * the fifteen results straight to the controller constructor. The Provider's own scoping, not this
 * class, decides whether the controller gets a shared or a fresh dependency. The class holds no
 * other state, and construction calls no Provider, so a Provider that cannot yet supply a value
 * only matters once get() runs.
 */
package ir.dorravo.notification.push;

import android.content.Context;

import dagger.internal.Factory;

import ir.dorravo.notification.NotificationLifecycle;
import ir.dorravo.internal.MetrixMoshi;
import ir.dorravo.notification.common.action.NotificationAction;
import ir.dorravo.utils.common.ApplicationInfoHelper;
import ir.dorravo.notification.utils.ImageDownloader;
import ir.dorravo.notification.utils.ScreenWaker;
import ir.dorravo.internal.MetrixStorage;

import javax.inject.Provider;

public final class NotificationController_Factory implements Factory<NotificationController> {
  public final Provider<Context> contextProvider;

  public final Provider<NotificationBuilder> builderProvider;

  public final Provider<NotificationStatusReporter> statusReporterProvider;

  public final Provider<PushHandler> pushHandlerProvider;

  public final Provider<ScreenWaker> screenWakerProvider;

  public final Provider<NotificationAction> actionProvider;

  public final Provider<MetrixMoshi> moshiProvider;

  public final Provider<NotificationStateManager> stateManagerProvider;

  public final Provider<NotificationInfoProvider> infoProviderProvider;

  public final Provider<NotificationErrorHandler> errorHandlerProvider;

  public final Provider<NotificationLifecycle> lifecycleProvider;

  public final Provider<ApplicationInfoHelper> appInfoHelperProvider;

  public final Provider<ImageDownloader> imageDownloaderProvider;

  public final Provider<NotificationSettings> settingsProvider;

  public final Provider<MetrixStorage> storageProvider;

  /**
   * Only stores the fifteen Providers and resolves none of them, so building this factory cannot
   * fail because of a dependency. A null Provider would be stored as is and would only show up as
   * a NullPointerException inside get().
   */
  public NotificationController_Factory(Provider<Context> contextProvider,
      Provider<NotificationBuilder> builderProvider,
      Provider<NotificationStatusReporter> statusReporterProvider,
      Provider<PushHandler> pushHandlerProvider, Provider<ScreenWaker> screenWakerProvider,
      Provider<NotificationAction> actionProvider, Provider<MetrixMoshi> moshiProvider,
      Provider<NotificationStateManager> stateManagerProvider,
      Provider<NotificationInfoProvider> infoProviderProvider,
      Provider<NotificationErrorHandler> errorHandlerProvider,
      Provider<NotificationLifecycle> lifecycleProvider,
      Provider<ApplicationInfoHelper> appInfoHelperProvider,
      Provider<ImageDownloader> imageDownloaderProvider,
      Provider<NotificationSettings> settingsProvider, Provider<MetrixStorage> storageProvider) {
    this.contextProvider = contextProvider;
    this.builderProvider = builderProvider;
    this.statusReporterProvider = statusReporterProvider;
    this.pushHandlerProvider = pushHandlerProvider;
    this.screenWakerProvider = screenWakerProvider;
    this.actionProvider = actionProvider;
    this.moshiProvider = moshiProvider;
    this.stateManagerProvider = stateManagerProvider;
    this.infoProviderProvider = infoProviderProvider;
    this.errorHandlerProvider = errorHandlerProvider;
    this.lifecycleProvider = lifecycleProvider;
    this.appInfoHelperProvider = appInfoHelperProvider;
    this.imageDownloaderProvider = imageDownloaderProvider;
    this.settingsProvider = settingsProvider;
    this.storageProvider = storageProvider;
  }

  /**
   * Returns a new NotificationController on every call, because the constructor runs each time.
   * Java evaluates the arguments left to right, so the Providers are asked in the listed order,
   * Context first and MetrixStorage last. If one throws, the ones after it are never asked and no
   * controller is built.
   */
  @Override
  public NotificationController get() {
    return new NotificationController(contextProvider.get(), builderProvider.get(), statusReporterProvider.get(), pushHandlerProvider.get(), screenWakerProvider.get(), actionProvider.get(), moshiProvider.get(), stateManagerProvider.get(), infoProviderProvider.get(), errorHandlerProvider.get(), lifecycleProvider.get(), appInfoHelperProvider.get(), imageDownloaderProvider.get(), settingsProvider.get(), storageProvider.get());
  }
}

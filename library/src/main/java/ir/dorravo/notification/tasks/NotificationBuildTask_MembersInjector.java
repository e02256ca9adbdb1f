/*
 * Fills the dependency fields of an existing NotificationBuildTask rather than constructing one.
 * Four Providers are captured through the constructor or the static create method. injectMembers
 * then resolves each one and hands the value to a matching static inject method, which writes a
 * single field directly on the task. The static inject methods can also be called on their own to
 * set one field with a value the caller already holds.
 */
package ir.dorravo.notification.tasks;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import ir.dorravo.internal.MetrixMoshi;
import ir.dorravo.notification.push.NotificationController;
import ir.dorravo.notification.push.NotificationErrorHandler;
import ir.dorravo.notification.push.NotificationStatusReporter;

import javax.inject.Provider;

public final class NotificationBuildTask_MembersInjector implements MembersInjector<NotificationBuildTask> {
  private final Provider<NotificationController> notificationControllerProvider;

  private final Provider<NotificationErrorHandler> notificationErrorHandlerProvider;

  private final Provider<NotificationStatusReporter> notificationStatusReporterProvider;

  /**
   * Supplies the shared MetrixMoshi stored in the task's moshi field.
   */
  private final Provider<MetrixMoshi> moshiProvider;

  public NotificationBuildTask_MembersInjector(
      Provider<NotificationController> notificationControllerProvider,
      Provider<NotificationErrorHandler> notificationErrorHandlerProvider,
      Provider<NotificationStatusReporter> notificationStatusReporterProvider,
      Provider<MetrixMoshi> moshiProvider) {
    this.notificationControllerProvider = notificationControllerProvider;
    this.notificationErrorHandlerProvider = notificationErrorHandlerProvider;
    this.notificationStatusReporterProvider = notificationStatusReporterProvider;
    this.moshiProvider = moshiProvider;
  }

  /**
   * Same as calling the constructor with the four Providers in the same order. It returns the
   * interface type, so callers depend only on MembersInjector.
   */
  public static MembersInjector<NotificationBuildTask> create(
      Provider<NotificationController> notificationControllerProvider,
      Provider<NotificationErrorHandler> notificationErrorHandlerProvider,
      Provider<NotificationStatusReporter> notificationStatusReporterProvider,
      Provider<MetrixMoshi> moshiProvider) {
    return new NotificationBuildTask_MembersInjector(notificationControllerProvider, notificationErrorHandlerProvider, notificationStatusReporterProvider, moshiProvider);
  }

  /**
   * Writes the field by direct assignment, so the task's field must be reachable from this package
   * and cannot be final. The annotation names the field being set.
   */
  @InjectedFieldSignature("ir.dorravo.notification.tasks.NotificationBuildTask.notificationController")
  public static void injectNotificationController(NotificationBuildTask instance,
      NotificationController notificationController) {
    instance.notificationController = notificationController;
  }

  @InjectedFieldSignature("ir.dorravo.notification.tasks.NotificationBuildTask.notificationErrorHandler")
  public static void injectNotificationErrorHandler(NotificationBuildTask instance,
      NotificationErrorHandler notificationErrorHandler) {
    instance.notificationErrorHandler = notificationErrorHandler;
  }

  @InjectedFieldSignature("ir.dorravo.notification.tasks.NotificationBuildTask.notificationStatusReporter")
  public static void injectNotificationStatusReporter(NotificationBuildTask instance,
      NotificationStatusReporter notificationStatusReporter) {
    instance.notificationStatusReporter = notificationStatusReporter;
  }

  /**
   * Assigns the shared MetrixMoshi to the task's moshi field.
   */
  @InjectedFieldSignature("ir.dorravo.notification.tasks.NotificationBuildTask.moshi")
  public static void injectMoshi(NotificationBuildTask instance, MetrixMoshi moshi) {
    instance.moshi = moshi;
  }

  /**
   * Overwrites all four fields each time it runs, so injecting the same task twice replaces the
   * earlier values with whatever the Providers return now. Fields are set in the order controller,
   * error handler, status reporter, moshi. If a Provider throws, the fields after it keep their
   * previous values.
   */
  @Override
  public void injectMembers(NotificationBuildTask instance) {
    injectNotificationController(instance, notificationControllerProvider.get());
    injectNotificationErrorHandler(instance, notificationErrorHandlerProvider.get());
    injectNotificationStatusReporter(instance, notificationStatusReporterProvider.get());
    injectMoshi(instance, moshiProvider.get());
  }
}

/*
 * Fills the injectable fields of an existing RegistrationTask for Dagger by writing the FCM token
 * store and the token manager straight into the task's fields. injectMembers draws one value from
 * each provider and assigns the store before the manager. The two static methods let a caller set
 * either field alone with a value it already holds.
 */
package ir.dorravo.notification.tasks;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import ir.dorravo.notification.messaging.fcm.FcmTokenManager;
import ir.dorravo.notification.messaging.fcm.FcmTokenStore;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RegistrationTask_MembersInjector implements MembersInjector<RegistrationTask> {
  private final Provider<FcmTokenStore> fcmTokenStoreProvider;

  private final Provider<FcmTokenManager> registrationManagerProvider;

  public RegistrationTask_MembersInjector(Provider<FcmTokenStore> fcmTokenStoreProvider,
      Provider<FcmTokenManager> registrationManagerProvider) {
    this.fcmTokenStoreProvider = fcmTokenStoreProvider;
    this.registrationManagerProvider = registrationManagerProvider;
  }

  // Static entry point that does the same as calling the constructor with these two providers.
  public static MembersInjector<RegistrationTask> create(
      Provider<FcmTokenStore> fcmTokenStoreProvider,
      Provider<FcmTokenManager> registrationManagerProvider) {
    return new RegistrationTask_MembersInjector(fcmTokenStoreProvider, registrationManagerProvider);
  }

  @Override
  public void injectMembers(RegistrationTask instance) {
    injectFcmTokenStore(instance, fcmTokenStoreProvider.get());
    injectRegistrationManager(instance, registrationManagerProvider.get());
  }

  // The annotation records the fully qualified field that this setter writes. That field must be
  // visible from this package for the direct assignment to compile.
  @InjectedFieldSignature("ir.dorravo.notification.tasks.RegistrationTask.fcmTokenStore")
  public static void injectFcmTokenStore(RegistrationTask instance, FcmTokenStore fcmTokenStore) {
    instance.fcmTokenStore = fcmTokenStore;
  }

  @InjectedFieldSignature("ir.dorravo.notification.tasks.RegistrationTask.registrationManager")
  public static void injectRegistrationManager(RegistrationTask instance,
      FcmTokenManager registrationManager) {
    instance.registrationManager = registrationManager;
  }
}

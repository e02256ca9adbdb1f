/*
 * Builds an FcmTopicSubscriber for Dagger from a single ContextStore provider, asking that
 * provider once and creating a new subscriber on every get() call.
 */
package ir.dorravo.notification.factories.fcm;

import dagger.internal.Factory;

import ir.dorravo.notification.messaging.fcm.FcmTopicSubscriber;

import javax.inject.Provider;

public final class FcmTopicSubscriberFactory implements Factory<FcmTopicSubscriber> {
  public final Provider<ContextStore> contextStoreProvider;

  public FcmTopicSubscriberFactory(Provider<ContextStore> contextStoreProvider) {
    this.contextStoreProvider = contextStoreProvider;
  }

  @Override
  public FcmTopicSubscriber get() {
    return new FcmTopicSubscriber(contextStoreProvider.get());
  }
}

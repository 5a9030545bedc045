/*
 * Builds WaitingRoomPresenter objects from three Dagger providers, one each for WaitRoomInfo,
 * NativeEventSource and WaitingRoomView. get pulls a value from each provider and passes them
 * through newInstance, creating a new presenter on every call.
 */
package com.evrebex.scorpion.teams.ui.waitroom;

import com.evrebex.scorpion.teams.dagger.user.WaitRoomInfo;
import com.evrebex.scorpion.teams.libs.bridge.NativeEventSource;
import com.evrebex.scorpion.teams.service.waitroom.WaitingRoomView;

import dagger.internal.Factory;

import javax.inject.Provider;

// 工厂类
public final class WaitRoomPresenterFactory implements Factory<WaitingRoomPresenter> {
  private final Provider<WaitRoomInfo> userSessionProvider;

  private final Provider<NativeEventSource> waitRoomManagerProvider;

  private final Provider<WaitingRoomView> waitRoomControllerProvider;

  /**
   * Stores the providers unchecked, so a null one surfaces as a NullPointerException only when get
   * runs.
   */
  public WaitRoomPresenterFactory(Provider<WaitRoomInfo> userSessionProvider,
      Provider<NativeEventSource> waitRoomManagerProvider,
      Provider<WaitingRoomView> waitRoomControllerProvider) {
    this.userSessionProvider = userSessionProvider;
    this.waitRoomManagerProvider = waitRoomManagerProvider;
    this.waitRoomControllerProvider = waitRoomControllerProvider;
  }

  public static WaitRoomPresenterFactory create(Provider<WaitRoomInfo> userSessionProvider,
      Provider<NativeEventSource> waitRoomManagerProvider,
      Provider<WaitingRoomView> waitRoomControllerProvider) {
    return new WaitRoomPresenterFactory(userSessionProvider, waitRoomManagerProvider, waitRoomControllerProvider);
  }

  public static WaitingRoomPresenter newInstance(WaitRoomInfo userSession,
      NativeEventSource waitRoomManager, WaitingRoomView waitRoomController) {
    return new WaitingRoomPresenter(userSession, waitRoomManager, waitRoomController);
  }

  @Override
  public WaitingRoomPresenter get() {
    // Providers are asked left to right, WaitRoomInfo first and WaitingRoomView last. If one
    // throws, the later ones are not asked and no presenter is built.
    return newInstance(userSessionProvider.get(), waitRoomManagerProvider.get(), waitRoomControllerProvider.get());
  }
}

/*
 * Builds MainPresenter objects for Dagger from four providers, one for each constructor argument.
 * The constructor and create only store the providers and call none of them. Each get() asks every
 * provider once and passes the results, in the same order, to newInstance, which calls the
 * constructor directly.
 */
package com.evrebex.scorpion.teams.ui;

import com.evrebex.scorpion.teams.appfactory.VoteUrlService;
import com.evrebex.scorpion.teams.dagger.app.data.RiskControlState;
import com.evrebex.scorpion.teams.dagger.app.data.ScanVoteState;
import com.evrebex.scorpion.teams.factory.PermissionDialogController;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ControllerFactory implements Factory<MainPresenter> {
  private final Provider<RiskControlState> appProvider;

  private final Provider<ScanVoteState> loginStateProvider;

  private final Provider<VoteUrlService> themeProvider;

  private final Provider<PermissionDialogController> networkProvider;

  public ControllerFactory(Provider<RiskControlState> appProvider,
      Provider<ScanVoteState> loginStateProvider, Provider<VoteUrlService> themeProvider,
      Provider<PermissionDialogController> networkProvider) {
    this.appProvider = appProvider;
    this.loginStateProvider = loginStateProvider;
    this.themeProvider = themeProvider;
    this.networkProvider = networkProvider;
  }

  @Override
  public MainPresenter get() {
    // Arguments are evaluated left to right, so if a provider throws, the providers after it are
    // not called and no presenter is built.
    return newInstance(appProvider.get(), loginStateProvider.get(), themeProvider.get(), networkProvider.get());
  }

  public static ControllerFactory create(Provider<RiskControlState> appProvider,
      Provider<ScanVoteState> loginStateProvider, Provider<VoteUrlService> themeProvider,
      Provider<PermissionDialogController> networkProvider) {
    return new ControllerFactory(appProvider, loginStateProvider, themeProvider, networkProvider);
  }

  /**
   * Builds a presenter from instances the caller already holds, with no providers involved and no
   * null checks.
   */
  public static MainPresenter newInstance(RiskControlState app, ScanVoteState loginState,
      VoteUrlService theme, PermissionDialogController network) {
    return new MainPresenter(app, loginState, theme, network);
  }
}

package com.evdedex.infra;

/**
 * Stand-in for the EvdeDex chat SDK's init callback (not served by any registry).
 */
public interface InitEvdeDexCallBack {
  void onInitFailed(Exception exception);

  void onInitSucceed();
}

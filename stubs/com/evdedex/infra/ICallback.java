package com.evdedex.infra;

/**
 * Stand-in for the EvdeDex chat SDK's generic result callback (not served by any registry).
 */
public interface ICallback<T, E> {
  void onSuccess(T value);

  void onError(E exception);
}

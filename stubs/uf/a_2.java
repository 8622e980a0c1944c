package uf;

/**
 * Stand-in for the obfuscated provider interface of the dependency-injection library (javax.inject's
 * Provider, as Dagger's factories implement it; the obfuscated name is served by no registry):
 * RMSAccidentSubmittedViewModel_Factory provides its view model through it.
 */
public interface a_2<T> {
  T get();
}

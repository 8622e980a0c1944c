package z9;

/**
 * Stand-in for the EvdeDex chat SDK's obfuscated logout callback (not served by any registry): b() is the success,
 * a() the failure, in the same order as the init callback h6.c_2.
 */
public interface a_2 {
  void a();

  void b();
}

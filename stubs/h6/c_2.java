package h6;

/**
 * Stand-in for the EvdeDex chat SDK's obfuscated init callback (not served by any registry): a() is the failure,
 * b() the success.
 */
public interface c_2 {
  void a(Exception exception);

  void b();
}

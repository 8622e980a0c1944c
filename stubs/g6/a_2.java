package g6;

import authentication.AuthenticationType;

/**
 * Stand-in for the EvdeDex chat SDK's obfuscated authentication type (not served by any registry): the value the
 * app names here is the one LPAuthenticationParams takes.
 */
public final class a_2 {
  public static final AuthenticationType UN_AUTH = AuthenticationType.UN_AUTH;

  private a_2() {
  }
}

package authentication;

/**
 * Stand-in for the EvdeDex chat SDK's authentication type (not served by any registry): the values
 * LPAuthenticationParams and the app name.
 */
public enum AuthenticationType {
  SIGN_UP,
  AUTH,
  UN_AUTH
}

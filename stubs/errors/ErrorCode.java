package errors;

/**
 * Stand-in for the EvdeDex chat SDK's error codes (not served by any registry): the code LPAuthenticationParams logs.
 */
public enum ErrorCode {
  ERR_0000003D
}

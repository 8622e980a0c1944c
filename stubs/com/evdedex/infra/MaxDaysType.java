package com.evdedex.infra;

/**
 * Stand-in for the EvdeDex chat SDK's max-days reference (not served by any registry): the type its
 * ConversationViewParams names.
 */
public enum MaxDaysType {
  startConversationDate
}

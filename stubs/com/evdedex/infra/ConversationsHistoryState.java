package com.evdedex.infra;

/**
 * Stand-in for the EvdeDex chat SDK's conversation history state (not served by any registry): the states its
 * ConversationViewParams names.
 */
public enum ConversationsHistoryState {
  ALL,
  CLOSE
}

package conversation;

/**
 * Stand-in for the EvdeDex chat SDK's conversation state (not served by any registry): LPConversationData parcels it
 * by ordinal and names no state.
 */
public enum ConversationState {
}

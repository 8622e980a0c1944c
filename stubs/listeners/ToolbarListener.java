package listeners;

/**
 * Stand-in for the EvdeDex chat SDK's toolbar listener (not served by any registry): LPToolBar takes it and calls
 * nothing on it.
 */
public interface ToolbarListener {
}

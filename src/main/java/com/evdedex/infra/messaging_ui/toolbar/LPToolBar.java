package com.evdedex.infra.messaging_ui.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;

import com.evdedex.infra.ConversationsHistoryState;

import listeners.ToolbarListener;

/**
 * Base toolbar whose hooks are empty here. Subclasses supply the behaviour.
 */
public abstract class LPToolBar extends Toolbar {

    protected ConversationsHistoryState conversationsHistoryStateToDisplay;
    protected String brandId;
    protected boolean fullImageMode;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public LPToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LPToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onLoad() {
        // Empty implementation - for subclass to implement.
    }

    /**
     * Only stored. Subclasses decide how it affects the toolbar.
     */
    public void setConversationsHistoryStateToDisplay(ConversationsHistoryState conversationsHistoryStateToDisplay) {
        this.conversationsHistoryStateToDisplay = conversationsHistoryStateToDisplay;
    }

    /**
     * The listener is ignored here, so a subclass must override this to receive toolbar events.
     */
    public void setToolbarListener(ToolbarListener listener) {
        // Empty implementation - for subclass to implement.
    }

    public void setToolbarListenerWithMode(boolean fullImageMode, ToolbarListener listener) {
        // Empty implementation - for subclass to implement.
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    /**
     * Public entry point that delegates to onReset(), so subclasses override the hook rather than
     * this method.
     */
    public void reset() {
        this.onReset();
    }

    protected void onReset() {
        // Empty implementation - for subclass to implement.
    }

    /**
     * Delegates to onUpdate() for the same reason as reset().
     */
    public void update() {
        onUpdate();
    }

    protected void onUpdate() {
        // Empty implementation - for subclass to implement.
    }

    public void onClose() {
        // Empty implementation - for subclass to implement.
    }

    public void setAgentName(String agentName) {
        // Empty implementation - for subclass to implement.
    }

    public void sendAccessibilityEventToImageButton() {
        // Only the first AppCompatImageButton child receives a focus event. If none exists,
        // nothing is sent.
        for (int i = 0; i < this.getChildCount(); i++) {
            View view = this.getChildAt(i);
            if ((view instanceof AppCompatImageButton)) { // only the first image button gets the event
                view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                break;
            }
        }
    }

    /**
     * The fullImageMode field is not assigned here. A subclass must store it if it uses the field.
     */
    public void setFullImageMode(boolean fullImageMode) {
        // Empty implementation - for subclass to implement.
    }
}

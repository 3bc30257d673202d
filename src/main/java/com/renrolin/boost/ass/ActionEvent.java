/*
 * Immutable carrier of one action string, posted on the default EventBus.
 */
package com.renrolin.boost.ass;

/**
 * EventBus event between the boost screen, IconAnimator and PowerAccessibilityService.
 */
public class ActionEvent {
    /**
     * ACTION_OPEN_DETAIL makes IconAnimator open the next page; ACTION_FORCE_STOP arms the
     * accessibility service.
     */
    public static final String ACTION_OPEN_DETAIL = "action_open_defailtact";
    public static final String ACTION_FORCE_STOP = "action_force_stop";

    private final String action;

    public ActionEvent(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}

package com.dradario.publicapp.ui.objection.steps;

/**
 * Injects TimeSlotActivity's fields; the app's component implements it.
 */
public interface TimeSlotActivity_GeneratedInjector {
    void injectTimeSlotActivity(TimeSlotActivity timeSlotActivity);
}

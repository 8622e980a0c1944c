package com.dradario.publicapp.ui.claim.estimateamount;

/**
 * Injects CalculateEstimateAmountActivity's fields; the app's component implements it.
 */
public interface CalculateEstimateAmountActivity_GeneratedInjector {
    void injectCalculateEstimateAmountActivity(CalculateEstimateAmountActivity calculateEstimateAmountActivity);
}

package com.cytazo.quikpass;

/**
 * An interface that when implemented, the listener gets notifications when the pass is validated
 */

public interface IPassValidation {
    /**
     * Called when a pass has been validated; it carries no data.
     */
    void onPassValidated();
}

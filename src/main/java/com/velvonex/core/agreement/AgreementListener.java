package com.velvonex.core.agreement;

/**
 * Told when the player has agreed to the user agreement and privacy policy.
 */
public interface AgreementListener {

    /**
     * Called after the agreement is stored, or at once when no dialog is needed.
     */
    void agree();
}

/*
 * Receives a confirmation answer: one method for yes, one for no.
 */
package com.torlatra.defensehome;

public interface ConfirmInterface {
    public void yes();
    public void no();
}

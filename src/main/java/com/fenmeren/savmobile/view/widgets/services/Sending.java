/*
 * Declares a read and write pair for a boolean sending flag.
 */
package com.fenmeren.savmobile.view.widgets.services;

public interface Sending {

    boolean isSending();

    void setSending(boolean emEnvio);

}

/*
 * Base for client info pages that share a ParentCadCliente host, taken from the context in
 * onAttach. Subclasses supply the client, the editing mode and their page index. They can register
 * text fields so that focusing one asks the host to switch to that page.
 */
package com.fenmeren.savmobile.view.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.view.ParentCadCliente;

public abstract class VInfoCliente extends Fragment {
    protected ParentCadCliente callback;
    /**
     * Only subclasses set this flag; isPageLoaded just reports it.
     */
    protected boolean inPageLoaded;

    public boolean isPageLoaded() {
        return inPageLoaded;
    }

    public abstract void setCliente(Cliente cliente);

    public abstract void carregarInfo(Cliente cli);

    protected abstract int getPageIndex();

    public abstract void setEditable(boolean editable);

    protected void editTextListenerRequestPageFocus(TextView... editTexts) {
        for (TextView et : editTexts) {
            et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Only a gain of focus acts, and only while the fragment is added and the host
                    // reports its pages loaded and itself active; any other focus change leaves
                    // the current page alone.
                    if (hasFocus && isAdded() && callback.isPagesLoadDone() && callback.isAtivo()) {
                        callback.requestPageFocus(getPageIndex());
                    }

                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = (ParentCadCliente) context;
    }

}

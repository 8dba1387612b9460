/*
 * Variant of VPedidoPrincipal with its own layout that, after the parent's interface-blocking
 * step, also runs controlaBloqueioParcelamento.
 */
package com.fenmeren.savmobile.view.fragments;

import com.fenmeren.savmobile.R;

public class VPedidoCirculo extends VPedidoPrincipal {

    @Override
    protected void controlaBloqueioDeInterface() {
        super.controlaBloqueioDeInterface();
        controlaBloqueioParcelamento();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_add_pedido_principal_cir;
    }


}

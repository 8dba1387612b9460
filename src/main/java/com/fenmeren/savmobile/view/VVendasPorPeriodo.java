/*
 * Shows the period-sales layout with no further setup; prepareToolbar does nothing, and onCreate
 * does not call it.
 */
package com.fenmeren.savmobile.view;

import android.os.Bundle;

import com.fenmeren.savmobile.R;

public class VVendasPorPeriodo extends ColorBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendas_por_periodo);
    }

    @Override
    protected void prepareToolbar() {

    }
}

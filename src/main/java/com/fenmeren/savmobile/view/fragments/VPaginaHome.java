/*
 * Builds one scrolling list of home items for the page number stored in its arguments. newInstance
 * puts the page into the arguments. onCreateView reads it back, asks VHomeItensFeeder for that
 * page's items with the host's company code and codigo, and shows them through VListItemHome.
 */
package com.fenmeren.savmobile.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.containers.CIntentHomeItem;
import com.fenmeren.savmobile.model.containers.VHomeItensFeeder;
import com.fenmeren.savmobile.view.ColorBarActivity;
import com.fenmeren.savmobile.view.widgets.adapters.SimpleItemDecorator;
import com.fenmeren.savmobile.view.widgets.adapters.VListItemHome;

import java.util.ArrayList;

/**
 * One page of the company home: the items VHomeItensFeeder builds for it, listed by VListItemHome.
 * The host must be a ColorBarActivity with the empresa and codigo extras.
 */
public class VPaginaHome extends Fragment {

    /**
     * Page numbers for newInstance.
     */
    public static final int PRINCIPAL = 0;
    public static final int CONSULTAS = 1;
    public static final int SISTEMA = 2;
    private static final String PAGINA = "pagina";

    /**
     * Arguments survive fragment recreation, so the page is kept when the system rebuilds the
     * fragment.
     */
    public static VPaginaHome newInstance(int pagina) {
        VPaginaHome fragment = new VPaginaHome();
        Bundle arguments = new Bundle();
        arguments.putInt(PAGINA, pagina);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is the RecyclerView itself; it is cast and returned as the fragment's
        // view.
        RecyclerView rvItens = (RecyclerView) inflater.inflate(R.layout.fragment_pagina_home, container, false);
        // requireActivity throws IllegalStateException if the fragment is not attached.
        Context context = requireActivity();
        int cdEmpresa = ColorBarActivity.getCdEmpresa(context);
        String codigo = ColorBarActivity.getCodigo(context);

        ArrayList<CIntentHomeItem> itens;
        switch (getArguments().getInt(PAGINA)) {
            case CONSULTAS:
                itens = VHomeItensFeeder.getConsultasPage(context, cdEmpresa, codigo);
                break;
            case SISTEMA:
                itens = VHomeItensFeeder.getSistemaPage(context, cdEmpresa, codigo);
                break;
            // Covers PRINCIPAL and any unknown page number.
            default:
                itens = VHomeItensFeeder.getPrincipalPage(context, cdEmpresa, codigo);
        }

        rvItens.setLayoutManager(new LinearLayoutManager(context));
        // Converts 8 dp of spacing between items to pixels: at density 2.0 that is 16 px, and the
        // cast drops any fraction.
        rvItens.addItemDecoration(new SimpleItemDecorator((int) (8 * getResources().getDisplayMetrics().density)));
        rvItens.setAdapter(new VListItemHome(cdEmpresa, itens));
        return rvItens;
    }
}

package com.fenmeren.savmobile.view;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * Mapa so de consulta com o caminho de uma visita (posicao atual e cliente). E o modo "seguir
 * caminho" de VMapaSimples: VVisitaEmAndamento manda listas, e VMapaSimples le as mesmas chaves
 * como arrays.
 */
public class VMapaEstatico extends VMapaSimples {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent it = getIntent();
        ArrayList<LatLng> coordenadas = it.getParcelableArrayListExtra(ARRAY_COORDENADAS_DE_ROTA);
        ArrayList<String> descricoes = it.getStringArrayListExtra(ARRAY_COORDENADAS_DESCRICAO);
        if (coordenadas != null && descricoes != null) {
            it.putExtra(ARRAY_COORDENADAS_DE_ROTA, coordenadas.toArray(new LatLng[0]));
            it.putExtra(ARRAY_COORDENADAS_DESCRICAO, descricoes.toArray(new String[0]));
        }
        super.onCreate(savedInstanceState);
    }
}

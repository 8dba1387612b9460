package com.fenmeren.savmobile.model.sincronizacao;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory;
import com.fenmeren.savmobile.model.Pedido;
import com.fenmeren.savmobile.model.PedidoCor;
import com.fenmeren.savmobile.model.PedidoCorDigitado;
import com.fenmeren.savmobile.model.PedidoCorSinge;
import com.fenmeren.savmobile.model.PedidoDigitado;
import com.fenmeren.savmobile.model.PedidoProd;
import com.fenmeren.savmobile.model.PedidoProdDigitado;
import com.fenmeren.savmobile.model.PedidoProdSinge;
import com.fenmeren.savmobile.model.PedidoSinge;

public class GsonSincronizacao {
    /**
     * Builds a new instance on each call.
     */
    public static Gson getCustomizedGson(){
        // cria um RuntimeTypeAdapterFactory para cada classe base que precisa ser apreendida pela serialização
        RuntimeTypeAdapterFactory<PedidoCor> pedidoCorAdapterFactory =
                RuntimeTypeAdapterFactory.of(PedidoCor.class, "tipo")
                        .registerSubtype(PedidoCorDigitado.class, "dig")
                        .registerSubtype(PedidoCorSinge.class, "sin");
        // cria um RuntimeTypeAdapterFactory para cada classe base que precisa ser apreendida pela serialização
        RuntimeTypeAdapterFactory<Pedido> pedidoAdapterFactory =
                RuntimeTypeAdapterFactory.of(Pedido.class, "tipo")
                        .registerSubtype(PedidoDigitado.class, "dig")
                        .registerSubtype(PedidoSinge.class, "sin");
        // cria um RuntimeTypeAdapterFactory para cada classe base que precisa ser apreendida pela serialização
        RuntimeTypeAdapterFactory<PedidoProd> pedidoProdAdapterFactory =
                RuntimeTypeAdapterFactory.of(PedidoProd.class, "tipo")
                        .registerSubtype(PedidoProdDigitado.class, "dig")
                        .registerSubtype(PedidoProdSinge.class, "sin");
        // cria o gson registrando todas as RuntimeTypeAdapterFactory
        return new GsonBuilder()
                .setDateFormat("yyyyMMddHHmmss") //TEM QUE SER MANTIDO HHmmss
                //EM MAIÚSCULO AO LADO DO FORMATO DE HORAS PARA INCLUIR AS
                //HORAS EM FORMATO 24H.
                .registerTypeAdapterFactory(pedidoCorAdapterFactory)
                .registerTypeAdapterFactory(pedidoAdapterFactory)
                .registerTypeAdapterFactory(pedidoProdAdapterFactory)
                .registerTypeAdapter(Integer.class, new EmptyIntegerAdapter())
                .registerTypeAdapter(Long.class, new EmptyLongAdapter())
                .registerTypeAdapter(Float.class, new EmptyFloatAdapter())
                .registerTypeAdapter(Double.class, new EmptyDoubleAdapter())
                .registerTypeAdapter(String.class, new EmptyStringAdapter())
                .create();
    }
}

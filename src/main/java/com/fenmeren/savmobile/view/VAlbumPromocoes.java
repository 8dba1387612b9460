package com.fenmeren.savmobile.view;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.containers.CPromocao;
import com.fenmeren.savmobile.view.widgets.adapters.VListAdapterOfertasH;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Album of the promotion images that the sync stored in the company's promo folder, one image per
 * page; a tap opens the image enlarged.
 */
public class VAlbumPromocoes extends ColorBarActivity implements VListAdapterOfertasH.VOnItemClick,
        VListAdapterOfertasH.VImageProvider {

    private final List<CPromocao> promocoes = new ArrayList<>();
    private String src;

    @Override
    protected void prepareToolbar() {
        setSupportActionBar(getToolbar());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_promocoes);
        prepareToolbar();

        // Same folder that the sync writes and the home item checks.
        src = String.format(new Locale("pt", "BR"), "%s/SAVmobile/imagens/%02d/promo/", getFilesDir().toString(), getCdEmpresa());
        File[] arquivos = new File(src).listFiles();
        if (arquivos != null) {
            Arrays.sort(arquivos);
            for (File arquivo : arquivos) {
                if (arquivo.getName().endsWith(".jpg")) {
                    promocoes.add(new CPromocao(arquivo.getName()));
                }
            }
        }

        RecyclerView rvPromocoes = findViewById(R.id.rv_promocoes);
        rvPromocoes.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(rvPromocoes);
        rvPromocoes.setAdapter(new VListAdapterOfertasH(this, this, promocoes, src));
    }

    @Override
    public String getFileName(int position) {
        return src + promocoes.get(position).getNmArquivo();
    }

    @Override
    public void click(int position) {
        View popupView = View.inflate(this, R.layout.full_image_dialog, null);
        Glide.with(this).load(getFileName(position)).into((ImageView) popupView.findViewById(R.id.image_zoom));
        new AlertDialog.Builder(this).setView(popupView).create().show();
    }
}

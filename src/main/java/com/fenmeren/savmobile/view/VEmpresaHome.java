package com.fenmeren.savmobile.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.SAVUtils;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.view.fragments.VPaginaHome;
import com.fenmeren.savmobile.view.widgets.dialogs.DialogSobreApp;
import com.fenmeren.savmobile.view.widgets.dialogs.VDialogExportarDB;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Home of a company, opened by Home after an offline login (extras empresa, codigo, senha). Shows
 * the three pages of VHomeItensFeeder (principal, consultas, sistema) as tabs, and hosts the export
 * and about dialogs of the system page.
 */
public class VEmpresaHome extends ColorBarActivity implements VDialogExportarDB.ExportDB,
        DialogSobreApp.DialogSobreInterface {

    @Override
    protected void prepareToolbar() {
        setSupportActionBar(getToolbar());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(SAVUtils.getEmpresaNome(getCdEmpresa()) + " - " + getRepresentante().toUpperCase());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empresa_home);
        prepareToolbar();

        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new VHomePageAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.tablayout)).setupWithViewPager(viewPager);
    }

    /**
     * Copies the company database to the Downloads folder, once the representative's password is
     * confirmed.
     */
    @Override
    public void exportar(String senha) {
        String senhaRepresentante = PreferenceManager.getDefaultSharedPreferences(this)
                .getString(ConfigGeral.configuracaoSenha(getCdEmpresa()), null);
        if (senhaRepresentante == null || !senhaRepresentante.equals(senha)) {
            Toast.makeText(this, R.string.senha_incorreta, Toast.LENGTH_LONG).show();
            return;
        }

        String nomeBase = new DaoController(this, getCdEmpresa()).getSqLiteOpenHelper().getDatabaseName();
        File pasta = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File destino = new File(pasta, nomeBase + ".db");
        try {
            if (!pasta.isDirectory() && !pasta.mkdirs()) {
                throw new IOException(pasta.getPath());
            }
            InputStream in = new FileInputStream(getDatabasePath(nomeBase));
            try {
                OutputStream out = new FileOutputStream(destino);
                try {
                    byte[] buffer = new byte[8192];
                    int lidos;
                    while ((lidos = in.read(buffer)) != -1) {
                        out.write(buffer, 0, lidos);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            Toast.makeText(this, getString(R.string.base_exportada, destino.getPath()), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Toast.makeText(this, getString(R.string.erro_exportar_base, e.getLocalizedMessage()), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public String getRepresentante() {
        return getCodigo();
    }

    @Override
    public int getEmpresa() {
        return getCdEmpresa();
    }

    @Override
    public Context getContext() {
        return this;
    }

    private class VHomePageAdapter extends FragmentPagerAdapter {

        VHomePageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return VPaginaHome.newInstance(position);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case VPaginaHome.PRINCIPAL:
                    return getString(R.string.principal);
                case VPaginaHome.CONSULTAS:
                    return getString(R.string.consultas);
                default:
                    return getString(R.string.sistema);
            }
        }
    }
}

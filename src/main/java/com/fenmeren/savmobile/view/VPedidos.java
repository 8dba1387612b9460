/*
 * Lists a client's orders and offers to restore order backup files found in the app's private
 * storage. onCreate opens the database, reads the client, and either creates the list fragment
 * with the client as argument or, after recreation, finds it again by tag. The floating button and
 * restaurarPedido both forward to that fragment. On each resume the files directory is scanned for
 * names containing ".json". If any belongs to the current company a snackbar appears, and its
 * action parses each file name into client, order number and timestamp and opens a dialog listing
 * them. excluirBkps deletes every such file after confirmation.
 */
package com.fenmeren.savmobile.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.containers.CRestauraPedido;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.model.rn.ClienteRn;
import com.fenmeren.savmobile.view.widgets.dialogs.DialogInformaErros;
import com.fenmeren.savmobile.view.widgets.dialogs.VDialogRestauraBKPPedido;

import java.io.File;
import java.io.FileFilter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VPedidos extends ColorBarActivity implements DaoControllerInterface, VDialogRestauraBKPPedido.VClickRestauraPedido, VListaPedidos.VSubtitleDelegatedListener {

    public static final String CLIENTE = "cliente";
    public static final String CONFIRMAR_EXCLUIR = "dlg_confirmar_excluir";
    private static final String FRAGMENT_LISTA = "frg_lista";
    private static final String DIALOG_RESTAURA_PEDIDO = "dialog_loading";
    /**
     * Fixed Brazilian locale, used to parse the backup timestamps.
     */
    private static final Locale LOCALE = new Locale("pt", "BR");
    private DaoController daoController;
    private Cliente cliente;
    private VListaPedidos frgPedidos;
    private FloatingActionButton fabNovoPedido;

    @Override
    protected void prepareToolbar() {
        setSupportActionBar(getToolbar());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedidos);

        prepareToolbar();

        daoController = new DaoController(this, getCdEmpresa());
        daoController.openDatabase();
        Intent intent = getIntent();
        cliente = intent.getParcelableExtra(CLIENTE);
        if (savedInstanceState != null){
            //recupera o frgPedidos do estado salvo
            frgPedidos = (VListaPedidos) getSupportFragmentManager().findFragmentByTag(FRAGMENT_LISTA);
        } else {
            frgPedidos = new VListaPedidos();
            Bundle args = new Bundle();
            args.putParcelable(CLIENTE, cliente);

            frgPedidos.setArguments(args);

            getSupportFragmentManager().beginTransaction().add(R.id.lista_pedidos_container, frgPedidos, FRAGMENT_LISTA).commit();
        }

        fabNovoPedido = (FloatingActionButton) findViewById(R.id.fab_novo_pedido);
        fabNovoPedido.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (frgPedidos != null) frgPedidos.addPedido();
            }
        });
    }

    @Override
    public void restaurarPedido(String path) {
        if (frgPedidos != null) frgPedidos.restaurarPedido(path);
    }

    @Override
    public List<File> getBkpFiles() {
        List<File> list = new ArrayList<>();
        Collections.addAll(list, getFilesDir().listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().contains(".json");
            }
        }));
        return list;
    }

    @Override
    public void excluirBkps() {
        DialogInformaErros dialog = new DialogInformaErros();
        dialog.setMensagem(getString(R.string.confirmar_excluir_bkps));
        dialog.setNegativeLabel(getString(R.string.cancelar));
        dialog.setNegativeButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //not implemented
                    }
                });
        dialog.setPositiveLabel(getString(R.string.limpar));
        dialog.setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The files are listed again at click time. The counter grows for every
                        // file, deleted or not, and files that fail to delete are left to
                        // deleteOnExit. For example, 3 files with one failure still show
                        // "Excluidos: 3".
                        List<File> files = getBkpFiles();
                        int i = 0;
                        for (File file : files) {
                            if (!file.delete()) {
                                file.deleteOnExit();
                            }
                            i++;
                        }
                        Toast.makeText(VPedidos.this, "Excluidos: " + i, Toast.LENGTH_LONG).show();
                    }
                });
        dialog.show(getSupportFragmentManager(), CONFIRMAR_EXCLUIR);
    }

    @Override
    public DaoController getDaoController() {
        return daoController;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the restore snackbar can reappear each time the user comes back
        // to this screen.
        verBkpPedidos();
    }

    private void verBkpPedidos() {
        //chama a verificação dos arquivos de pedidos caso algo seja necessário ser restaurado
        final ArrayList<File> listArquivosBkp = new ArrayList<>();
        // Blue-gray by default. Companies 1 and 2 get their own accent colour, and any other code
        // keeps the default.
        int color = ContextCompat.getColor(this, R.color.colorBlueGray);
        switch (getCdEmpresa()){
            case 1:{
                color = ContextCompat.getColor(this, R.color.colorAccentLightCIR);
                break;
            }
            case 2:{
                color = ContextCompat.getColor(this, R.color.colorAccentLightPLA);
                break;
            }
        }

        Collections.addAll(listArquivosBkp, getFilesDir().listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().contains(".json");
            }
        }));

        if (!listArquivosBkp.isEmpty()) {
            //exibe mensagem ao usuário perguntando se ele deseja recuperar os dados do pedido
            boolean inExisteBkp = false;
            for (File file : listArquivosBkp) {
                if (file.exists() && file.length() > 0) {
                    // Every ".bkp" and ".json" is removed from the name, then it is split on "__".
                    // For example, "2__C10__77__<yyyyMMdd-HHmmss>.bkp.json" gives company "2",
                    // client "C10", order 77 and the timestamp. Names without exactly four parts
                    // are ignored, and a non-numeric first part makes parseInt throw.
                    String[] params = file.getName().replace(".bkp", "").replace(".json", "").split("__");
                    if (params.length == 4) {
                        //verifica se é da mesma empresa
                        if (Integer.parseInt(params[0]) == getCdEmpresa()) inExisteBkp = true;
                    }
                }
            }

            if (inExisteBkp) {
                // Indefinite duration: it stays until the action is tapped or the snackbar is
                // dismissed.
                Snackbar.make(findViewById(R.id.coordinator), R.string.pedidos_incompletos, Snackbar.LENGTH_INDEFINITE)
                        .setActionTextColor(color)
                        .setAction(R.string.ver, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd-HHmmss", LOCALE);
                                ArrayList<CRestauraPedido> pedidoARestaurar = new ArrayList<>();
                                ClienteRn clienteRn = new ClienteRn(daoController, VPedidos.this);
                                for (File file : listArquivosBkp) {
                                    // Existence and size are checked again, since files may have
                                    // changed between the resume scan and the tap.
                                    if (file.exists() && file.length() > 0) {
                                        Log.d("BKP/SAV", file.getName());
                                        String[] params = file.getName().replace(".bkp", "").replace(".json", "").split("__");
                                        if (params.length == 4) {
                                            //verifica se é da mesma empresa
                                            if (Integer.parseInt(params[0]) == getCdEmpresa()) {
                                                //tem de ter 4 partes: código empresa, código cliente, número de pedido e timestamp
                                                String cdCliente = params[1];
                                                // A non-numeric order part makes parseLong throw and
                                                // ends the whole action.
                                                long nrPedido = Long.parseLong(params[2]);
                                                String dataHora = params[3];

                                                Cliente cliente = clienteRn.buscarCliente(cdCliente);

                                                // Backups whose client code is not found still
                                                // appear, under a placeholder name.
                                                String razao = "Cliente desconhecido";
                                                if (cliente != null) {
                                                    razao = cliente.getRazao();
                                                }

                                                //formata a data
                                                Date data = null;
                                                // An unparsable timestamp leaves the date null, but
                                                // the entry is still added.
                                                try {
                                                    data = fmt.parse(dataHora);
                                                } catch (ParseException e) {
                                                    //not implemented
                                                }

                                                CRestauraPedido rpPedido = new CRestauraPedido(razao, nrPedido, data, file);
                                                pedidoARestaurar.add(rpPedido);

                                            }
                                        }
                                    }
                                }

                                Log.d("BKP/SAV", pedidoARestaurar.toString());
                                verListaPedidosARestaurar(pedidoARestaurar);
                            }
                        }).show();
            }
        }
    }

    private void verListaPedidosARestaurar(ArrayList<CRestauraPedido> pedidoARestaurar) {
        // The collected entries, possibly an empty list, reach the dialog under "lista_pedidos".
        // It is shown through addFragment with its tag.
        VDialogRestauraBKPPedido dlg = new VDialogRestauraBKPPedido();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("lista_pedidos", pedidoARestaurar);
        dlg.setArguments(bundle);

        addFragment(getSupportFragmentManager(), dlg, DIALOG_RESTAURA_PEDIDO);
    }

    @Override
    public void setSubtitle(String subtitle) {
        // Called back through the delegated subtitle listener, so the list can set the toolbar
        // subtitle.
        getToolbar().setSubtitle(subtitle);
    }
}

/*
 * Runs the screen for one sales visit, which opens from a scheduled appointment (agendamento),
 * from an already saved visit (visita), or with neither, to register a new one. The first pager
 * page (VEmVisita) reports edits back through callbacks that only store observations, occurrences,
 * check-in/out and dates in fields; nothing is written until salvar validates those fields and
 * hands them to VisitasRn. The mode in situacao decides the menu items, the floating buttons and
 * how many pager pages exist. Pages register themselves in the adapter only once the pager builds
 * them, so several calls are posted on delayed handlers and retried or null-checked. All working
 * state is written to the saved-instance bundle, with null dates stored as -1, and read back in
 * onCreate.
 */
package com.fenmeren.savmobile.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.DaoControllerInterface;
import com.fenmeren.savmobile.model.Cliente;
import com.fenmeren.savmobile.model.ItemGeral;
import com.fenmeren.savmobile.model.PedidoItemLista;
import com.fenmeren.savmobile.model.containers.CVisita;
import com.fenmeren.savmobile.model.containers.SimpleSelectableItem;
import com.fenmeren.savmobile.model.containers.VAgendaModelContent;
import com.fenmeren.savmobile.model.dao.DaoController;
import com.fenmeren.savmobile.model.dao.VisitasDao;
import com.fenmeren.savmobile.model.rn.ClienteRn;
import com.fenmeren.savmobile.model.rn.GeralRn;
import com.fenmeren.savmobile.model.rn.VisitasRn;
import com.fenmeren.savmobile.view.fragments.ListaReclamacoes;
import com.fenmeren.savmobile.view.fragments.VEmVisita;
import com.fenmeren.savmobile.view.fragments.VHistoricoVisitaCliente;
import com.fenmeren.savmobile.view.fragments.VListaNotas;
import com.fenmeren.savmobile.view.fragments.VListaTitulos;
import com.fenmeren.savmobile.view.widgets.dialogs.DialogEnviarPDF;
import com.fenmeren.savmobile.view.widgets.dialogs.DialogEnviarPDFIndeterminate;
import com.fenmeren.savmobile.view.widgets.dialogs.DialogInformaErros;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the host for every pager fragment and dialog it implements an interface for, so those
 * fragments reach the shared database, the company and rep codes, the client and the visit fields
 * through these callbacks.
 */
public class VVisitaEmAndamento extends ColorBarActivity implements DaoControllerInterface, ListaReclamacoes.ListaReclamacoesInterface,
        DialogEnviarPDF.EnviarEmailInterface, DialogEnviarPDFIndeterminate.IndeterminateDialogInterface,
        VEmVisita.VVisitaOptionsCallback, VListaNotas.VNotasActionListener, VListaPedidos.VSubtitleDelegatedListener, VListaTitulos.ControlarTotais {

    /**
     * Opened in onCreate before any DAO is built, and shared with VisitasDao, ClienteRn and the
     * fragments through getDaoController.
     */
    private DaoController daoController;

    private ViewPager viewPager;

    /**
     * VISITA, AGENDAMENTO and CLIENTE serve both as intent extra keys and as saved-state keys;
     * CLIENTE is also the argument key each pager fragment receives.
     */
    public static final String VISITA = "visita_consulta";
    public static final String AGENDAMENTO = "agendamento";
    public static final String CLIENTE = "cliente";
    private static final String LIST_OCORRENCIAS = "list_ocorrencias";
    private static final String DT_ATENDIMENTO = "dt_atendimento";
    private static final String DT_CHECK_IN = "dt_checkin";
    private static final String DT_CHECK_OUT = "dt_checkout";
    private static final String DT_REAGENDAMENTO = "dt_reagendamento";
    private static final String DIALOG_CONFIRMA_VOLTAR = "dlg_confirma_voltar";
    public static final String SITUACAO = "cd_situacao";
    public static final String DS_ADD_OBSERVACAO = "ds_add_obs";
    private static final String DS_OBSERVACOES = "ds_obs";
    private static final String DIALOG_ERRO = "dlg_erro";
    private static final String DLG_INFORMA_ERROS = "dlg_informa_erros";
    private static final String DLG_ENVIANDO_PDF = "dlg_enviaando_pdf";
    private static final String DLG_ENVIAR_PDF = "dlg_enviar_pdf";
    private static final String DLG_MULTI_SELECAO = "dlg_multi_selecao";
    /**
     * Request code for the location permission prompt, matched in onRequestPermissionsResult; it
     * is used both on first launch and when the Snackbar action asks again.
     */
    private static final int PERMISSOES = 15;
    /**
     * Request codes for the order and complaint screens started for result, told apart in
     * onActivityResult.
     */
    private static final int CADASTRAR_PEDIDO = 0;
    private static final int CADASTRAR_RECLAMACAO = 1;

    /**
     * SIT_CADASTRAR is also the default when the intent carries no mode; it is the only mode with
     * more than one pager page.
     */
    public static final int SIT_CADASTRAR = 0;
    public static final int SIT_CONSULTAR = 1;
    public static final int SIT_EDITAR = 2;

    /**
     * Intent extra for the page to open on; only values above 0 move the pager, so -1 or 0 leave
     * it on the details page.
     */
    public static final String PAGINA_INICIAL = "in_pagina_inicial";

    /**
     * Holds the saved visit being viewed or edited; it is null for a new visit, and every mode
     * other than SIT_CADASTRAR reads it without a null check.
     */
    private CVisita visita;

    /**
     * Set only when the screen starts from a scheduled item; isDeAgendamento and the delete and
     * save paths branch on whether it is null.
     */
    private VAgendaModelContent agendamento;

    private Cliente cliente;
    /**
     * The same list instance is kept once created: ocorrUpdateListener replaces its contents in
     * place instead of swapping the reference.
     */
    private ArrayList<ItemGeral> ocorrencias;

    private VVisitaEmAndamentoPagerAdapter adapter;
    private FloatingActionButton fabNovoPedido, fabNovaReclamacao;

    /**
     * inFezCheckin is set by the checkIn callback and makes a back press ask before discarding;
     * dtReagen stays null until a reschedule date is chosen, and salvar treats null as no
     * reschedule.
     */
    private int situacao;
    private boolean inFezCheckin;
    private String observacoes;
    private Date dtAtedimento;
    private Date dtCheckIn;
    private Date dtCheckout;
    private Date dtReagen;
    /**
     * Read only from the saved state and handed to the details fragment once in onResume, after
     * which it is cleared.
     */
    private String dsAddObservacao;

    /**
     * Stays null until the last known location arrives; when set, it becomes the first point on
     * the map.
     */
    private LatLng posicaoAtual;

    private FusedLocationProviderClient mFusedLocationClient;

    /**
     * Locale for the dd/MM/yyyy HH:mm reschedule date shown in the save confirmation.
     */
    private final Locale LOCALE = new Locale("pt", "BR");

    @Override
    protected void prepareToolbar() {
        setSupportActionBar(getToolbar());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_em_visita);

        prepareToolbar();

        Intent it = getIntent();

        // The database must be open before the fresh-start branch below, because it reads
        // occurrences and the client through DAOs right away.
        daoController = new DaoController(this, getCdEmpresa());
        daoController.openDatabase();

        fabNovoPedido = findViewById(R.id.fab_novo_pedido);
        fabNovaReclamacao = findViewById(R.id.fab_nova_reclamacao);

        // The complaint button is shown only for company code 1, the same condition under which
        // getCount adds the sixth, complaints page.
        if (getCdEmpresa() != 1) {
            fabNovaReclamacao.hide();
        }

        // Stays -1 on the restore path, so only a fresh launch can force the starting page.
        int paginaInicial = -1;

        if (savedInstanceState != null) {
            // Dates were saved as epoch milliseconds with -1 for null, so each -1 read here turns
            // back into a null Date.
            long auxTime = savedInstanceState.getLong(DT_ATENDIMENTO);
            long auxCheckin = savedInstanceState.getLong(DT_CHECK_IN);
            long auxCheckout = savedInstanceState.getLong(DT_CHECK_OUT);
            long auxReagendado = savedInstanceState.getLong(DT_REAGENDAMENTO);
            situacao = savedInstanceState.getInt(VVisitaEmAndamento.SITUACAO);
            observacoes = savedInstanceState.getString(DS_OBSERVACOES);
            dtAtedimento = auxTime != -1L ? new Date(auxTime) : null;
            dtCheckIn = auxCheckin != -1L ? new Date(auxCheckin) : null;
            dtCheckout = auxCheckout != -1L ? new Date(auxCheckout) : null;
            dtReagen = auxReagendado != -1L ? new Date(auxReagendado) : null;
            ocorrencias = savedInstanceState.getParcelableArrayList(LIST_OCORRENCIAS);
            agendamento = savedInstanceState.getParcelable(VVisitaEmAndamento.AGENDAMENTO);
            visita = savedInstanceState.getParcelable(VVisitaEmAndamento.VISITA);
            cliente = savedInstanceState.getParcelable(VVisitaEmAndamento.CLIENTE);
            dsAddObservacao = savedInstanceState.getString(VVisitaEmAndamento.DS_ADD_OBSERVACAO);
        } else {
            // Fresh start: the mode, the schedule and the start page come from the intent.
            VisitasDao dao = new VisitasDao(daoController);

            situacao = it.getIntExtra(VVisitaEmAndamento.SITUACAO, SIT_CADASTRAR);
            agendamento = it.getParcelableExtra(VVisitaEmAndamento.AGENDAMENTO);
            paginaInicial = getIntent().getIntExtra(VVisitaEmAndamento.PAGINA_INICIAL, -1);

            // A visit is read from the extras only when no schedule was passed; its stored
            // occurrences are loaded and copied into a new list, because ocorrencias is still null
            // here.
            if (agendamento == null) {
                visita = it.getParcelableExtra(VVisitaEmAndamento.VISITA);

                if (visita != null) {
                    ocorrUpdateListener(dao.getOcorrenciasDaVisita(visita.getCodigo()));
                }

                if (dtAtedimento == null) {
                    if (visita != null) {
                        dtAtedimento = visita.getDtAtendido();
                    }

                    if (ocorrencias == null) {
                        ocorrencias = new ArrayList<>();
                    }
                }
            }

            // From a schedule, the client is looked up in the database by the schedule's document
            // number rather than taken from the extras.
            if (agendamento != null) {
                cliente = new ClienteRn(daoController, this).buscarCliente(agendamento.getNrDocCliente());
            } else {
                if (cliente == null) {
                    cliente = it.getParcelableExtra(VVisitaEmAndamento.CLIENTE);
                }
            }

            // Defaults for a brand-new visit: no occurrences, and the attendance date is now.
            if (ocorrencias == null) {
                ocorrencias = new ArrayList<>();
            }

            if (dtAtedimento == null) {
                dtAtedimento = new Date();
            }
        }

        // Built after cliente is settled, because getItem copies the current client into each
        // fragment's arguments when a page is first created.
        adapter = new VVisitaEmAndamentoPagerAdapter(getSupportFragmentManager());

        viewPager = findViewById(R.id.viewpager);

        TabLayout tabLayout = findViewById(R.id.tablayout);
        tabLayout.setupWithViewPager(viewPager);
        // Keeps up to two pages on each side of the current one alive; pages farther away are
        // destroyed and drop out of the adapter registry, which is why lookups by position are
        // null-checked.
        viewPager.setOffscreenPageLimit(2);

        viewPager.setAdapter(adapter);

        // Set after setAdapter; without an adapter the pager would ignore the request.
        if (paginaInicial > 0) {
            viewPager.setCurrentItem(paginaInicial);
        }

        fabNovoPedido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPedido();
            }
        });

        fabNovaReclamacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addReclamacao();
            }
        });

        // Outside register mode getCount returns 1, so the tabs are hidden, the visit is pushed
        // into page 0 on a delay, and the client is looked up again by the visit's document
        // number.
        if (situacao != SIT_CADASTRAR) {
            tabLayout.setVisibility(View.GONE);
            setVisita();
            //Ta consultando uma visita, já pode buscar o cliente
            Cliente cliente = new ClienteRn(daoController, this).buscarCliente(visita.getNrDocumento());
            setCliente(cliente);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
        }

        // Rebuilds the menu so onPrepareOptionsMenu sees the final mode and whether a schedule or
        // visit exists.
        invalidateOptionsMenu();

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // The request is made only when neither fine nor coarse location is granted, and onCreate
        // stops there; the last known location is read only on this path, when one permission is
        // already held.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSOES);
                return;
        } else {
            // The listener is tied to this activity, so it is dropped when the activity stops; a
            // null location means no cached fix, and posicaoAtual then stays null.
            mFusedLocationClient.getLastLocation()
                    .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null) {
                                posicaoAtual = new LatLng(location.getLatitude(), location.getLongitude());
                            }
                        }
                    });
        }

        invalidateOptionsMenu();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any single denied entry counts as denied; an empty result array leaves negado false, so
        // no Snackbar appears.
        if (requestCode == PERMISSOES) {
            boolean negado = false;

            for(int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    negado = true;
                }
            }

            // Refreshed whatever the outcome, so the map item's enabled state follows the
            // permission just granted or refused.
            invalidateOptionsMenu();

            if (negado) {
                // The indefinite Snackbar stays until dismissed, and its action asks for both
                // location permissions again with the same request code.
                Snackbar.make(findViewById(R.id.coordinator), R.string.mensagem_permissao_mapas, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.permitir, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityCompat.requestPermissions(VVisitaEmAndamento.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSOES);
                            }
                        }).show();
            }
        }
    }

    /**
     * Deferred by 250 ms because the pager registers page 0 only inside instantiateItem, so
     * getRegisteredFragment(0) can still return null right after setAdapter; while it does, the
     * run waits 250 ms more. The stored occurrences are passed back as pre-selected items, and the
     * fragment is editable only in SIT_EDITAR.
     */
    private void setVisita() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                VEmVisita frag = (VEmVisita) adapter.getRegisteredFragment(0);
                if (frag == null) {
                    new Handler().postDelayed(this, 250L);
                    return;
                }
                frag.setVisita(visita, situacao == SIT_EDITAR);
                List<SimpleSelectableItem> selectedItems = new ArrayList<>();
                for (ItemGeral item : ocorrencias) {
                    SimpleSelectableItem itemOcor = new SimpleSelectableItem(item.getDescricaoElemento(), item.getValorElemento());
                    itemOcor.select(true);
                    selectedItems.add(itemOcor);
                }
                ((VEmVisita) adapter.getRegisteredFragment(0)).passResult(selectedItems);
                // Applied after the visit reaches the fragment, so the floating buttons match the
                // mode once the page is populated.
                atualizaBloqueioInterface();
            }
        }, 250L);
    }

    @Override
    public int getSituacao() {
        return situacao;
    }

    /**
     * In register mode the order button is shown, and the complaint button only for company code
     * 1. In every other mode the order button is hidden, and the complaint button is hidden only
     * for company 1, because for other companies onCreate already hid it.
     */
    private void atualizaBloqueioInterface() {
        switch (situacao) {
            case SIT_CADASTRAR:
                fabNovoPedido.show();
                if (getCdEmpresa() != 1) {
                    fabNovaReclamacao.hide();
                } else {
                    fabNovaReclamacao.show();
                }
                break;
            default:
                //Desativa pedidos e reclamações da visita
                fabNovoPedido.hide();
                if (getCdEmpresa() == 1) {
                    fabNovaReclamacao.hide();
                }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_em_visita, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Called by the details fragment; only the flag is set, and check-in times reach this activity
     * separately through chkUpdateListener.
     */
    @Override
    public void checkIn() {
        //Houve check-in pela tela Em Visita
        inFezCheckin = true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.mn_editar:
                editarVisita();
                return true;

            // Discarding finishes without calling setResult, so the caller gets the activity's
            // default result.
            case R.id.mn_cancelar:
                DialogInformaErros dialog = new DialogInformaErros();
                dialog.setMensagem(getString(R.string.descartar_alteracoes));
                dialog.setPositiveLabel(getString(R.string.descartar));
                dialog.setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
                dialog.setNegativeLabel(getString(R.string.cancelar));
                dialog.setNegativeButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                dialog.show(getSupportFragmentManager(), DIALOG_CONFIRMA_VOLTAR);
                return true;

            case R.id.mn_concluir:
                salvar();
                return true;

            // When both a schedule and a visit exist, only the schedule is deleted; RESULT_OK
            // tells the caller that something was removed.
            case R.id.mn_excluir:

                DialogInformaErros dialog2 = new DialogInformaErros();
                dialog2.setMensagem(getString(R.string.excluir_agendamento));
                dialog2.setPositiveLabel(getString(R.string.excluir));
                dialog2.setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        VisitasDao visDao = new VisitasDao(daoController);

                        if (agendamento != null) {
                            visDao.excluirAgendamento(agendamento.getCodigo());
                        } else if (visita != null) {
                            visDao.excluirVisita(visita.getCodigo());
                        } else {
                            throw new UnsupportedOperationException("Estado invalido, não pode excluir caso (agendamento == null && visita == null)");
                        }

                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
                dialog2.setNegativeLabel(getString(R.string.cancelar));
                dialog2.setNegativeButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                dialog2.show(getSupportFragmentManager(), DIALOG_CONFIRMA_VOLTAR);
                return true;

            case R.id.mn_mapa:
                VisitasDao dao = new VisitasDao(daoController);

                // The stored CNPJ is unformatted before the lookup; a visit with no client chosen yet
                // has no coordinate. A coordinate counts as missing only when both latitude and
                // longitude are zero, so (0.0, -46.6) is still plotted.
                LatLng latLngCli = cliente != null ? dao.buscarCoordCliente(ClienteRn.unformatCNPJ(cliente.getCnpj())) : null;

                if (latLngCli != null &&
                        (latLngCli.latitude != 0.0d || latLngCli.longitude != 0.0d)) {
                    // The two lists stay parallel: with a known position they hold [current
                    // position, client] and [posicao_atual label, client name]; without one, only
                    // the client entry. The casts hold because both lists are created as
                    // ArrayList.
                    Intent itMapa = new Intent(this, VMapaEstatico.class);

                    List<LatLng> listCoord = new ArrayList<>();
                    List<String> listDescricoes = new ArrayList<>();

                    if (posicaoAtual != null) {
                        listCoord.add(posicaoAtual);
                        listDescricoes.add(getString(R.string.posicao_atual));
                    }

                    listCoord.add(latLngCli);
                    listDescricoes.add(cliente.getRazao());

                    itMapa.putExtra("empresa", getCdEmpresa());
                    itMapa.putExtra("codigo", getCodigo());
                    itMapa.putExtra("lista_coordenadas", (ArrayList<LatLng>) listCoord);
                    itMapa.putExtra("ds_lista_coordenadas", (ArrayList<String>) listDescricoes);

                    startActivity(itMapa);
                } else {
                    // Não tem coordenada pra plotar
                    Snackbar msg = Snackbar.make(findViewById(R.id.coordinator), R.string.cliente_sem_coordenada,
                            Snackbar.LENGTH_LONG);
                    msg.show();
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Switching to edit mode shows concluir, cancelar and excluir, hides the order button, and
     * unlocks the details fragment, which must already be registered at position 0.
     */
    private void editarVisita() {
        situacao = SIT_EDITAR;
        invalidateOptionsMenu();
        atualizaBloqueioInterface();

        VEmVisita fragment = (VEmVisita) adapter.getRegisteredFragment(0);
        fragment.bloquearInterface(situacao == SIT_EDITAR);
    }

    public void salvar() {
        final SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm", LOCALE);
        DialogInformaErros dialog = new DialogInformaErros();
        VisitasRn rn = new VisitasRn(new VisitasDao(daoController), this, getCdEmpresa());
        boolean success;

        // Moves the pager back to the details page before that page's fragment is read below.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
        }

        VEmVisita vEmVisita = (VEmVisita) adapter.getRegisteredFragment(0);

        // If the details fragment reports that dates were filled in, a reschedule date is
        // mandatory, and saving stops with a dialog when none has been received.
        if (vEmVisita.datasInformadas()) {
            if (dtReagen == null) {
                dialog.setMensagem(getString(R.string.reagendamento_invalido));
                dialog.setPositiveLabel(getString(R.string.fechar));
                dialog.setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                dialog.show(getSupportFragmentManager(), DLG_INFORMA_ERROS);
                return;
            }
        }

        // Register mode needs a client and a non-blank observation. Messages build up with a
        // newline between them: no client and an observation of only spaces gives two lines, and a
        // null observation is treated like a blank one.
        if (situacao == SIT_CADASTRAR) {
            String strErro = "";

            if (cliente == null) {
                strErro += getString(R.string.selecione_cliente);
            }

            if (observacoes == null) {
                if (!strErro.isEmpty()) {
                    strErro += "\n";
                }
                strErro += getString(R.string.informe_observacao_visita);
            } else if (observacoes.trim().isEmpty()) {
                if (!strErro.isEmpty()) {
                    strErro += "\n";
                }
                strErro += getString(R.string.informe_observacao_visita);
            }

            if (!strErro.isEmpty()) {
                DialogInformaErros errorDialog = new DialogInformaErros();
                errorDialog.setMensagem(strErro);
                errorDialog.setPositiveLabel(getString(R.string.fechar));
                errorDialog.setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                addFragment(getSupportFragmentManager(), errorDialog, DIALOG_ERRO);
                return;
            }

            // A check-in with no check-out is closed at save time, so a duration can be stored and
            // shown.
            if (dtCheckIn != null && dtCheckout == null) {
                dtCheckout = new Date();
            }

            // The schedule item is passed only when the visit came from one; otherwise null. Both
            // calls send the client's CNPJ without formatting.
            if (agendamento != null) {
                success = rn.concluirAgendamento(agendamento.getItem(), ocorrencias, observacoes, dtAtedimento, dtCheckIn, dtCheckout, dtReagen,
                        ClienteRn.unformatCNPJ(cliente.getCnpj()));
            } else {
                success = rn.concluirAgendamento(null, ocorrencias, observacoes, dtAtedimento, dtCheckIn, dtCheckout, dtReagen,
                        ClienteRn.unformatCNPJ(cliente.getCnpj()));
            }
        } else {
            // Only edit mode checks the observation here; for both existing-visit modes, the
            // fields below are copied into the visit before it is updated.
            if (situacao == SIT_EDITAR) {
                String strErro = "";

                if (observacoes == null) {
                    strErro += getString(R.string.informe_observacao_visita);
                } else if (observacoes.trim().isEmpty()) {
                    strErro += getString(R.string.informe_observacao_visita);
                }

                if (!strErro.isEmpty()) {
                    DialogInformaErros errorDialog = new DialogInformaErros();
                    errorDialog.setMensagem(strErro);
                    errorDialog.setPositiveLabel(getString(R.string.fechar));
                    errorDialog.setPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    addFragment(getSupportFragmentManager(), errorDialog, DIALOG_ERRO);
                    return;
                }
            }

            // The observation and attendance date overwrite the visit unconditionally; the
            // reschedule date is copied only when one was chosen.
            visita.setDsObservacao(observacoes);
            visita.setDtAtendido(dtAtedimento);
            boolean reagendado = false;

            // reagendado becomes true for a first reschedule, where the old date is null, and when
            // the visit already had a reschedule date that differs from the new one.
            if (dtReagen != null) {
                reagendado = visita.getDtReagendado() == null || visita.getDtReagendado().compareTo(dtReagen) != 0;

                visita.setDtReagendado(dtReagen);
            }

            //Está editando a visita
            success = rn.editarVisita(visita, ocorrencias, reagendado);
        }

        // On success, the message depends on which dates exist. Check-in 10:00 with check-out
        // 11:30 gives 5,400,000 ms to GeralRn.formatTempo, and a reschedule adds a line with its
        // date. Only the success dialog's button sets RESULT_OK and closes the screen.
        if (success) {
            if (dtCheckIn != null && dtCheckout != null) {
                String tempo = GeralRn.formatTempo(dtCheckout.getTime() - dtCheckIn.getTime());

                //Pega o tempo que levou para fazer a visita
                if (dtReagen != null) {
                    dialog.setMensagem(String.format(getString(R.string.visita_registrada_tempo), tempo) + "\n" +
                            String.format(getString(R.string.reagendado_para), format.format(dtReagen)));
                } else {
                    dialog.setMensagem(String.format(getString(R.string.visita_registrada_tempo), tempo));
                }
            } else if (dtReagen != null) {
                dialog.setMensagem(getString(R.string.visita_registrada) +
                        String.format(getString(R.string.reagendado_para), format.format(dtReagen)));
            } else {
                dialog.setMensagem(getString(R.string.visita_registrada));
            }

            dialog.setPositiveLabel(getString(R.string.fechar));
            dialog.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    setResult(RESULT_OK);
                    finish();
                }
            });
        } else {
            // On failure, the dialog shows VisitasRn's own error text and the screen stays open,
            // so the user can correct the data and save again.
            dialog.setMensagem(rn.getDsErro());
            dialog.setPositiveLabel(getString(R.string.fechar));
            dialog.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                }
            });
        }

        dialog.show(getSupportFragmentManager(), DLG_INFORMA_ERROS);

    }

    /**
     * These callbacks from the details fragment only store values in fields; salvar reads them
     * later and onSaveInstanceState keeps them across recreation.
     */
    @Override
    public void obsUpdateListener(String observacoes) {
        this.observacoes = observacoes;
    }

    @Override
    public void ocorrUpdateListener(ArrayList<ItemGeral> ocorrencias) {
        // An existing list is cleared and refilled rather than replaced, so it stays the same
        // instance that onSaveInstanceState and setVisita iterate.
        if (this.ocorrencias != null) {
            this.ocorrencias.clear();
            this.ocorrencias.addAll(ocorrencias);
        } else {
            this.ocorrencias = new ArrayList<>(ocorrencias);
        }
    }

    @Override
    public void chkUpdateListener(Date dtCheckIn, Date dtCheckout) {
        this.dtCheckIn = dtCheckIn;
        this.dtCheckout = dtCheckout;
    }

    @Override
    public void updateDtReagenda(Date dtNovaData) {
        this.dtReagen = dtNovaData;
    }

    @Override
    public void updateDtVisita(Date dtNovaData) {
        this.dtAtedimento = dtNovaData;
    }

    @Override
    public Date getDtVisita() {
        return dtAtedimento;
    }

    @Override
    public boolean isDeAgendamento() {
        return agendamento != null;
    }

    /**
     * Visibility by mode: register mode shows only concluir, plus excluir when a schedule or visit
     * exists. Consult mode swaps concluir for editar. Edit mode shows concluir, cancelar and
     * excluir. The map item is disabled when neither location permission is held.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem editar = menu.findItem(R.id.mn_editar);
        MenuItem excluir = menu.findItem(R.id.mn_excluir);
        MenuItem concluir = menu.findItem(R.id.mn_concluir);
        MenuItem cancelar = menu.findItem(R.id.mn_cancelar);
        MenuItem mapa = menu.findItem(R.id.mn_mapa);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            mapa.setEnabled(false);
        }

        switch (situacao) {
            default:
                cancelar.setVisible(false);
                editar.setVisible(false);
                concluir.setVisible(true);
                excluir.setVisible(agendamento != null || visita != null);
                break;
            case SIT_CONSULTAR:
                concluir.setVisible(false);
                cancelar.setVisible(false);
                editar.setVisible(true);
                excluir.setVisible(agendamento != null || visita != null);
                break;
            case SIT_EDITAR:
                concluir.setVisible(true);
                cancelar.setVisible(true);
                editar.setVisible(false);
                excluir.setVisible(true);
                break;
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Uses -1 for a null date, the value onCreate turns back into null on restore.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(VVisitaEmAndamento.SITUACAO, situacao);
        outState.putString(DS_OBSERVACOES, observacoes);
        outState.putLong(DT_ATENDIMENTO, dtAtedimento != null ? dtAtedimento.getTime() : -1L);
        outState.putLong(DT_CHECK_IN, dtCheckIn != null ? dtCheckIn.getTime() : -1L);
        outState.putLong(DT_CHECK_OUT, dtCheckout != null ? dtCheckout.getTime() : -1L);
        outState.putLong(DT_REAGENDAMENTO, dtReagen != null ? dtReagen.getTime() : -1L);
        outState.putParcelableArrayList(LIST_OCORRENCIAS, ocorrencias);
        outState.putParcelable(VVisitaEmAndamento.AGENDAMENTO, agendamento);
        outState.putParcelable(VVisitaEmAndamento.VISITA, visita);
        outState.putParcelable(VVisitaEmAndamento.CLIENTE, cliente);
        outState.putString(VVisitaEmAndamento.DS_ADD_OBSERVACAO, dsAddObservacao);
    }

    @Override
    public DaoController getDaoController() {
        return daoController;
    }

    @Override
    public InputMethodManager getInputMethodManager() {
        return (InputMethodManager) getSystemService(VVisitaEmAndamento.INPUT_METHOD_SERVICE);
    }

    /**
     * Checks the currently active network only; when it is missing or not connected, the method
     * returns false and shows a Toast itself, so callers just test the result.
     */
    public boolean verificaConexao() {
        boolean conectado;

        ConnectivityManager conectivtyManager = (ConnectivityManager) getSystemService(VVisitaEmAndamento.CONNECTIVITY_SERVICE);

        if (conectivtyManager.getActiveNetworkInfo() != null && conectivtyManager.getActiveNetworkInfo().isConnected()) {
            conectado = true;
        } else {
            conectado = false;
            Toast.makeText(this, "Sem conexão com a internet.", Toast.LENGTH_LONG).show();
        }

        return conectado;
    }

    @Override
    public void executePdfSender(PedidoItemLista item, boolean incluirTabelaPrecos, ArrayList<String> listEmails,
                                 boolean incluirRelRelevantes, boolean incluirRelProcessados, boolean incluirTabelaSaldos,
                                 String dsMsg) {
        // At least one e-mail or the copy option is required: an empty e-mail list with
        // incluirTabelaPrecos false is rejected, while an empty list with it true goes on.
        if (listEmails.isEmpty() && !incluirTabelaPrecos) {
            Toast.makeText(this, "Deve ser informado no mínimo uma das opções para enviar o arquivo.", Toast.LENGTH_LONG).show();
            return;
        }

        if (verificaConexao()) {
            DialogEnviarPDFIndeterminate dialog = new DialogEnviarPDFIndeterminate();
            Bundle args = new Bundle();
            // The client is reloaded from the database using the order's CNPJ without formatting,
            // rather than using this screen's client.
            Cliente cliente = new ClienteRn(getDaoController(), this).buscarCliente(ClienteRn.unformatCNPJ(item.getClienteCnpj()));

            // All choices travel as arguments to the indeterminate progress dialog, which receives
            // the order number, budget flag, e-mails, client, message and report flags.
            args.putBoolean("envia_copia", incluirTabelaPrecos);
            args.putLong("pedido", item.getNumeroPedido());
            args.putInt("orcamento", item.getSdInOrcamento());
            args.putStringArrayList("emails", listEmails);
            args.putParcelable("cliente", cliente);
            args.putString("ds_msg", dsMsg);
            args.putBoolean("in_digitado", incluirRelRelevantes);
            args.putBoolean("in_processado", incluirRelProcessados);
            args.putBoolean("in_saldo", incluirTabelaSaldos);

            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), DLG_ENVIANDO_PDF);
        }
    }

    /**
     * The field is set at once, but the pages are refreshed one second later on the main thread,
     * giving the pager time to register pages 1 and 2.
     */
    @Override
    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                atualizarClienteFragmentos();
            }
        }, 1000);
    }

    /**
     * The schedule's comment takes priority over the saved visit's; null is returned when neither
     * exists.
     */
    @Override
    public String getDsAgendamento() {
        if (agendamento != null) {
            return agendamento.getComentario();
        }
        else if (visita != null){
            return visita.getDsAgendamento();
        }
        return null;
    }

    /**
     * Only the history and order pages get the new client; a page that is not currently registered
     * is skipped, and a page created later picks the client up from the arguments built in
     * getItem.
     */
    public void atualizarClienteFragmentos() {
        Fragment fragment = adapter.getRegisteredFragment(1);

        if (fragment != null) {
            VHistoricoVisitaCliente f = (VHistoricoVisitaCliente) fragment;

            f.setCliente(cliente);
        }

        Fragment fragment2 = adapter.getRegisteredFragment(2);

        if (fragment2 != null) {
            VListaPedidos f = (VListaPedidos) fragment2;

            f.setCliente(cliente, false);
        }
    }

    @Override
    public int getEmpresa() {
        return getCdEmpresa();
    }

    @Override
    public String getCodigoRep() {
        return getCodigo();
    }

    /**
     * Intentionally empty: the order list's subtitle requests are ignored on this screen.
     */
    @Override
    public void setSubtitle(String subtitle) {
        //Do nothing
    }

    @Override
    protected void onResume() {
        super.onResume();

        // One second after each resume, a pending observation is added to the details page and
        // then cleared, so it is added once; if the page is not registered yet, it stays pending
        // for the next resume.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adapter != null && dsAddObservacao != null) {
                    Fragment fragment = adapter.getRegisteredFragment(0);
                    if (fragment != null) {
                        VEmVisita frag = ((VEmVisita) fragment);
                        frag.addDetalhesPedido(dsAddObservacao);
                        dsAddObservacao = null;
                    }
                }
            }
        }, 1000L);
    }

    @Override
    public void onBackPressed() {
        if (situacao == SIT_CONSULTAR) {
            super.onBackPressed();
        }

        // After a check-in, or while editing, leaving asks for confirmation; discarding returns
        // RESULT_CANCELED.
        if (inFezCheckin || situacao == SIT_EDITAR) {
            DialogInformaErros dialog = new DialogInformaErros();
            dialog.setMensagem(getString(R.string.cancelar_alteracoes));
            dialog.setPositiveLabel(getString(R.string.descartar));
            dialog.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    //Descarta tudo e volta
                    setResult(RESULT_CANCELED, null);
                    VVisitaEmAndamento.super.onBackPressed();
                }
            });
            dialog.setNegativeLabel(getString(R.string.cancelar));
            dialog.setNegativeButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            dialog.show(getSupportFragmentManager(), DIALOG_CONFIRMA_VOLTAR);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The client may still be null if none was chosen; the order screen's result is only logged in
     * onActivityResult.
     */
    private void addPedido() {
            Intent it = new Intent(this, VDigitacaoPedido.class);
            it.putExtra("empresa", getCdEmpresa());
            it.putExtra("cliente", cliente);
            it.putExtra("in_retornar_extras", true);

            startActivityForResult(it, CADASTRAR_PEDIDO);
    }

    /**
     * Sent with editar set to true and this screen's rep code; when it returns, onActivityResult
     * reloads the complaints page if that page is registered.
     */
    private void addReclamacao() {
        Intent it = new Intent(this, VCadastrarReclamacao.class);
        it.putExtra("empresa", getCdEmpresa());
        it.putExtra("codigo", getCodigo());
        it.putExtra("cliente", cliente);
        it.putExtra("editar", true);

        startActivityForResult(it, CADASTRAR_RECLAMACAO);
    }

    /**
     * Returns -1 when no client has been chosen yet.
     */
    @Override
    public int getCodigoCliente() {
        return (cliente != null ? cliente.getCodigo() : -1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case CADASTRAR_PEDIDO:
                Log.d("SAV/E", "onActivityResult: Pedido cadastrado com sucesso.");

                break;

            case CADASTRAR_RECLAMACAO:
                // The complaints page exists only at position 5, so it is reloaded only if it is
                // currently registered.
                Fragment fragment = adapter.getRegisteredFragment(5);
                if (fragment != null) {
                    ListaReclamacoes frag = (ListaReclamacoes) fragment;
                    frag.atualizarLista();
                    break;
                }

            default:
        }
    }

    /**
     * Hands the attendance date to the details page after 250 ms; the keyboard is opened only if
     * the pager is currently showing that page.
     */
    @Override
    public void initialize() {
        if (adapter != null && adapter.getRegisteredFragment(0) != null) {
            VEmVisita fragment = (VEmVisita) adapter.getRegisteredFragment(0);

            new Handler().postDelayed(new CHandler(fragment, dtAtedimento, viewPager.getCurrentItem() == 0),
                    250L);
        }
    }

    @Override
    public void atualizar(float total, float faturar) {
        //Nada
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Static and holding only a weak reference, so the posted task does not keep a destroyed
     * fragment alive; if the fragment is gone by then, the run does nothing.
     */
    private static class CHandler implements Runnable {

        private final WeakReference<VEmVisita> fragment;
        private final Date dtAtedimento;
        private final boolean focus;

        private CHandler(VEmVisita fragment, Date dtAtedimento, boolean focus) {
            this.fragment = new WeakReference<>(fragment);
            this.dtAtedimento = dtAtedimento;
            this.focus = focus;
        }

        @Override
        public void run() {
            if (fragment.get() != null) {
                fragment.get().setDataVisita(dtAtedimento);
                if (focus) {
                    fragment.get().abrirTeclado();
                }
            }
        }
    }

    /**
     * Tracks the live fragment at each position: instantiateItem adds it and destroyItem removes
     * it. getRegisteredFragment returns null for any page not built yet or already destroyed.
     */
    private class VVisitaEmAndamentoPagerAdapter extends FragmentStatePagerAdapter {

        private final SparseArray<Fragment> registeredFragments = new SparseArray<>();

        public VVisitaEmAndamentoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            registeredFragments.put(position, fragment);

            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            registeredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        public Fragment getRegisteredFragment(int position) {
            return registeredFragments.get(position);
        }

        /**
         * Called only when a page is created, so each fragment's arguments capture the client as
         * it is at that moment. Page 0 leaves out the client key when there is none, while the
         * other pages store a null value.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            Bundle bundle;

            switch (position) {
                case 0:
                    bundle = new Bundle();
                    fragment = new VEmVisita();

                    bundle.putInt("empresa", getCdEmpresa());
                    bundle.putString("codigo", getCodigo());

                    if (cliente != null) {
                        bundle.putParcelable(CLIENTE, cliente);
                    }

                    fragment.setArguments(bundle);
                    break;

                case 1:
                    bundle = new Bundle();
                    fragment = new VHistoricoVisitaCliente();

                    bundle.putInt("empresa", getCdEmpresa());
                    bundle.putString("codigo", getCodigo());
                    bundle.putParcelable(CLIENTE, cliente);

                    fragment.setArguments(bundle);
                    break;

                case 2:
                    bundle = new Bundle();
                    fragment = new VListaPedidos();

                    bundle.putInt("empresa", getCdEmpresa());
                    bundle.putString("codigo", getCodigo());
                    bundle.putParcelable(CLIENTE, cliente);

                    fragment.setArguments(bundle);
                    break;

                case 3:
                    // The titles page receives only the client, without company or rep code.
                    fragment = new VListaTitulos();
                    bundle = new Bundle();
                    bundle.putParcelable(CLIENTE, cliente);
                    fragment.setArguments(bundle);
                    break;

                case 4:
                    bundle = new Bundle();
                    fragment = new VListaNotas();

                    bundle.putInt("empresa", getCdEmpresa());
                    bundle.putString("codigo", getCodigo());
                    bundle.putParcelable(CLIENTE, cliente);

                    fragment.setArguments(bundle);
                    break;
                case 5:
                    bundle = new Bundle();
                    fragment = new ListaReclamacoes();

                    bundle.putInt("empresa", getCdEmpresa());
                    bundle.putString("codigo", getCodigo());
                    bundle.putParcelable(CLIENTE, cliente);

                    fragment.setArguments(bundle);
                    break;
                default:
                    bundle = new Bundle();
                    fragment = new ListaReclamacoes();

                    bundle.putInt("empresa", getCdEmpresa());
                    bundle.putString("codigo", getCodigo());
                    bundle.putParcelable(CLIENTE, cliente);

                    fragment.setArguments(bundle);
                    break;
            }

            return fragment;
        }

        /**
         * Register mode shows 6 pages for company code 1 (with complaints) and 5 otherwise; every
         * other mode shows only the details page.
         */
        @Override
        public int getCount() {
            if (situacao == SIT_CADASTRAR) {
                if (getCdEmpresa() == 1) {
                    return 6;
                }
                return 5;
            } else {
                return 1;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The placeholder title is never shown, because getCount never goes above 6 and
            // positions 0 to 5 all have a case.
            CharSequence title = "???";

            switch (position) {
                case 0:
                    title = VVisitaEmAndamento.this.getString(R.string.detalhes);
                    break;
                case 1:
                    title = VVisitaEmAndamento.this.getString(R.string.historico);
                    break;
                case 2:
                    title = VVisitaEmAndamento.this.getString(R.string.pedidos);
                    break;
                case 3:
                    title = VVisitaEmAndamento.this.getString(R.string.titulos);
                    break;
                case 4:
                    title = VVisitaEmAndamento.this.getString(R.string.notas);
                    break;
                case 5:
                    title = VVisitaEmAndamento.this.getString(R.string.reclamacoes);
                    break;
            }

            return title;
        }
    }

}

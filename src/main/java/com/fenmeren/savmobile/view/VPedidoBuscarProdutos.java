/*
 * Runs the order-entry screen where products are picked, edited per color and written into the
 * order's item list (listaProdutos). A two-page ViewPager shows the product list and the shared
 * color fragment; confirmarProduto loads or reuses an item, snapshots its color quantities and
 * discount, and moves to the color page, while salvarProduto or the rollback paths finish the edit
 * and send the pager back to page 0. A bound VBackupPedidoService is wired up in onResume and
 * released in onPause, and through the handler interface it pulls a JSON snapshot from
 * executeBackup. Opening the side drawer starts a background task that sums the item totals into
 * the drawer's summary views.
 */
package com.fenmeren.savmobile.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.PedidoConfirmarProduto;
import com.fenmeren.savmobile.model.PedidoDigitado;
import com.fenmeren.savmobile.model.Produto;
import com.fenmeren.savmobile.model.containers.CPedidoProduto;
import com.fenmeren.savmobile.model.containers.CPedidoProdutoCor;
import com.fenmeren.savmobile.model.dao.CommonDao;
import com.fenmeren.savmobile.model.rn.ClienteRn;
import com.fenmeren.savmobile.view.fragments.ListaProdutos;
import com.fenmeren.savmobile.view.widgets.dialogs.DialogInformaErros;
import com.fenmeren.savmobile.view.widgets.dialogs.VDialogFiltroProduto;
import com.fenmeren.savmobile.view.widgets.dialogs.VDialogPedidoConfirmaProduto;
import com.fenmeren.savmobile.view.widgets.services.VBackupPedidoService;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Extends VPedidoAdicionarProduto, so it relies on inherited state such as cliente, listaProdutos,
 * produtoAtual, produto, fragmentCores, coresAnteriores and pcDescontoAnterior. It adds the pager,
 * filtering, backup and totals behavior on top.
 */
@SuppressWarnings({"WeakerAccess"})
public class VPedidoBuscarProdutos extends VPedidoAdicionarProduto implements PedidoConfirmarProduto, VDialogFiltroProduto.FilterProdutoInterface, VBackupPedidoService.VBackupExecutionHandler {

    // Fragment tags for the dialogs shown with getSupportFragmentManager.
    private static final String DLG_EXCLUIR_PRODUTO = "dlg_confirma_excluir_produto";
    private static final String DLG_FILTRO = "dlg_filtro";
    private static final String DLG_CONFIRMA_ALTERAR = "dlg_confirma_alterar";
    private static final String DLG_CONFIRMA_PRODUTO = "dlg_confirma_produto";
    // Fixed pt-BR locale, so the timestamp in the backup name does not depend on the device
    // locale.
    private static final Locale LOCALE = new Locale("pt", "BR");

    // Bundle keys for the state kept across recreation in onSaveInstanceState.
    private static final String IN_ATRELADO_AO_SERVICO = "in_atrelado_ao_servico";

    private static final String STR_ULTIMO_FILTRO = "vl_ultimo_filtro";
    private static final String DT_ULTIMO_BKP = "dt_ultimo_bkp";

    // Intent extra keys read in onCreate; a caller that starts this activity must use these names
    // for the values to reach the order header.
    public static final String IN_ORCAMENTO = "param_in_orcamento";

    public static final String CD_PARAM_PRECO_CORRESPONDENTE = "param_cd_preco_corresp";
    public static final String CD_VENCIMENTO = "param_cd_vencimento";
    public static final String DS_NR_PEDIDO_CLIENTE = "param_ds_nr_pedido_cliente";
    public static final String DS_OBS_FATURA = "param_ds_obs_faturamento";
    public static final String DS_OBS_PEDIDO = "param_ds_obs_pedido";
    public static final String DS_PARCELAS = "param_ds_parcelas";

    // These three extras are read only when the company code is 2, and they go into the backup
    // only for that company.
    public static final String DT_LIMITE = "param_dt_limite";
    public static final String CD_FRETE = "param_cd_frete";
    public static final String CD_TABELA_FEIRINHA = "param_cd_tabela_feirinha";


    // Set only in onServiceConnected; it stays at its last value after an unbind.
    private VBackupPedidoService backupService;
    // True from the service connection until onPause unbinds or the service disconnects; it is
    // also saved and restored with the instance state.
    private boolean inAtreladoAoServico = false;
    private ViewPager viewPager;

    // Written by the backup service through attDtUltimoBkp. It is saved as milliseconds, with -1
    // meaning no backup yet.
    private Date dtUltimoBackup;
    // Last text passed to executeFilter, kept so the filter dialog can receive it again.
    private String strUltimoFiltro;
    private ScreenSlidePagerAdapter adapter;

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;

    private int cdPrecoCorresp;
    private int cdVencimento;
    private int inOrcamento;

    private String nrPedidoCliente;
    private String dsObsFatura;
    private String dsObsPedido;
    private String dsParcelas;

    private Date dtLimite;
    private int cdTabelaFeirinha;
    private int cdFrete;

    // On connection it casts the binder to VPedidoBinder and registers this activity as the
    // execution handler, so the service can call back into getBackupName, isModoBackupAtivo and
    // executeBackup.
    private final ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            final VBackupPedidoService.VPedidoBinder binder = (VBackupPedidoService.VPedidoBinder) service;
            backupService = binder.getService();
            backupService.setvBackupExecutionHandler(VPedidoBuscarProdutos.this);
            inAtreladoAoServico = true;
        }

        public void onServiceDisconnected(ComponentName arg0) {
            inAtreladoAoServico = false;
        }
    };

    // Fills the string-resource pattern with the company code, the digits-only CNPJ, the order
    // number and a yyyyMMdd-HHmmss timestamp. It reads cliente directly, so a client must be set
    // first.
    @Override
    public String getBackupName() {
        return String.format(getString(R.string.padrao_de_nome_de_backup),
                cdEmpresa,
                ClienteRn.unformatCNPJ(cliente.getCnpj()),
                nrPedido,
                new SimpleDateFormat("yyyyMMdd-HHmmss", LOCALE).format(new Date()));
    }

    // Backup mode counts as active once a client has been chosen for the order.
    @Override
    public boolean isModoBackupAtivo() {
        return cliente != null;
    }

    @Override
    public synchronized JsonObject executeBackup() {
        if (cliente == null) {
            return null;
        }

        Log.d("SAV/JSON", "executeBackup: solicitando execução do backup");

        // Builds the order header from inherited fields plus the extras read in onCreate; the
        // typing date is the moment of the backup, not when typing began.
        PedidoDigitado pedidoDigitado = new PedidoDigitado();
        pedidoDigitado.setInDigitadoMultiplo(inModoMultiplo);
        pedidoDigitado.setCodigoPrazo(cdPrazo);
        pedidoDigitado.setNomePessoaContato(cliente.getContatoPessoa());
        pedidoDigitado.setClienteCnpj(ClienteRn.unformatCNPJ(cliente.getCnpj()));
        pedidoDigitado.setCodigoCliente(cliente.getCodigo());
        pedidoDigitado.setDataEmbarque(dtEmbarque);
        pedidoDigitado.setDataDigitacao(new Date());
        pedidoDigitado.setTabelaPreco(cdTabela);
        pedidoDigitado.setNumeroPedido(nrPedido);
        pedidoDigitado.setPcDesconto(pcDescontoPedido);
        pedidoDigitado.setSdInOrcamento(inOrcamento);
        pedidoDigitado.setNumeroPedidoCliente(nrPedidoCliente);
        pedidoDigitado.setPrecoCorresp(cdPrecoCorresp);
        pedidoDigitado.setCodigoVencimento(cdVencimento);
        pedidoDigitado.setObsFaturamento(dsObsFatura);
        pedidoDigitado.setObsPedido(dsObsPedido);
        pedidoDigitado.setDescricaoParcelas(dsParcelas);

        // Company 2 is the only one whose extra fields are read from the intent, so only for it
        // are they copied into the header.
        if (getCdEmpresa() == 2) {
            pedidoDigitado.setDataLimite(dtLimite);
            pedidoDigitado.setCodigoFrete(cdFrete);
            pedidoDigitado.setTabelaFeirinha(cdTabelaFeirinha);
        }

        // The seller code comes from default shared preferences under a company-specific key, and
        // defaults to 0 when that key is absent.
        pedidoDigitado.setCdVended(PreferenceManager.getDefaultSharedPreferences(this).getInt(ConfigGeral.configuracaoVendedor(cdEmpresa), 0));

        // Gson serializes the live item list and client through reflection, so the JSON reflects
        // whatever state they hold at the moment of the call.
        final Gson gson = new Gson();
        final JsonObject result = new JsonObject();
        result.add("itens", gson.toJsonTree(listaProdutos));
        result.add("cliente", gson.toJsonTree(cliente));
        result.add("dados", gson.toJsonTree(pedidoDigitado));
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (inAtreladoAoServico) {
            unbindService(mConnection);
            inAtreladoAoServico = false;
            Log.i("SAV/JSON", "onStop: unbind service");
        }
    }

    @Override
    protected void prepareToolbar() {
        setSupportActionBar(getToolbar());

        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(STR_ULTIMO_FILTRO, strUltimoFiltro);
        outState.putBoolean(IN_ATRELADO_AO_SERVICO, inAtreladoAoServico);
        if (dtUltimoBackup != null) {
            outState.putSerializable(DT_ULTIMO_BKP, dtUltimoBackup.getTime());
        } else {
            outState.putSerializable(DT_ULTIMO_BKP, -1L);
        }
    }

    @Override
    public synchronized void attDtUltimoBkp(Date data) {
        dtUltimoBackup = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prepararAtividade();

        prepareToolbar();

        final Intent intent = getIntent();

        inOrcamento = intent.getIntExtra(IN_ORCAMENTO, 0);
        cdPrecoCorresp = intent.getIntExtra(CD_PARAM_PRECO_CORRESPONDENTE, 0);
        cdVencimento = intent.getIntExtra(CD_VENCIMENTO, -1);
        nrPedidoCliente = intent.getStringExtra(DS_NR_PEDIDO_CLIENTE);
        dsObsFatura = intent.getStringExtra(DS_OBS_FATURA);
        dsObsPedido = intent.getStringExtra(DS_OBS_PEDIDO);
        dsParcelas = intent.getStringExtra(DS_PARCELAS);

        if (getCdEmpresa() == 2) {
            cdTabelaFeirinha = intent.getIntExtra(CD_TABELA_FEIRINHA, 0);
            cdFrete = intent.getIntExtra(CD_FRETE, 0);
            dtLimite = (Date) intent.getSerializableExtra(DT_LIMITE);
        }

        // The offscreen limit of 3 exceeds the two pages, so both fragments stay instantiated and
        // registered in the adapter while the activity lives.
        viewPager = findViewById(R.id.container_lista_produtos);

        adapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(3);


        // getLong returns 0 when the key is absent, so only the explicit -1 sentinel leaves the
        // backup date unset.
        if (savedInstanceState != null) {
            strUltimoFiltro = savedInstanceState.getString(STR_ULTIMO_FILTRO);
            inAtreladoAoServico = savedInstanceState.getBoolean(IN_ATRELADO_AO_SERVICO);
            long temp = savedInstanceState.getLong(DT_ULTIMO_BKP);
            if (temp != -1) {
                dtUltimoBackup = new Date(temp);
            }
        }

        // The menu is rebuilt only when a swipe settles, so onPrepareOptionsMenu reads the final
        // current page and not an intermediate one.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            public void onPageSelected(int position) {

            }

            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    invalidateOptionsMenu();
                }
            }
        });

        // The drawer must be found before setupDrawerToggle, which attaches listeners to it.
        mDrawerLayout = findViewById(R.id.drawer_layout);
        setupDrawerToggle();
    }

    @Override
    protected void onResume() {
        super.onResume();

        final Intent intent = new Intent(this, VBackupPedidoService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    // Refreshes the summary each time the drawer opens, so the totals always reflect the current
    // listaProdutos and not a cached value.
    private void setupDrawerToggle() {
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                atualizaDados();
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        // The same string resource serves as both the open and close accessibility description;
        // syncState aligns the toolbar icon with the drawer's current state.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, getToolbar(), R.string.app_name, R.string.app_name);
        mDrawerToggle.syncState();
    }

    // Fills the header fields right away and hands the sums to VTaskCalcularTotais, which shows
    // the progress bar until it finishes. The m3 row is hidden for every company except 2, which
    // matches the task writing m3 only for that company.
    private void atualizaDados() {
        final TextView tvNrPedido = findViewById(R.id.tv_nr_pedido);
        final TextView tvDocumento = findViewById(R.id.tv_documento);
        final TextView tvCliente = findViewById(R.id.tv_cliente);
        final TextView tvQtPedido = findViewById(R.id.tv_qt_pedido);
        final TextView tvVlSt = findViewById(R.id.tv_vl_st);
        final TextView tvVlBruto = findViewById(R.id.tv_vl_bruto);
        final TextView tvVlLiquido = findViewById(R.id.tv_vl_liquido);
        final TextView tvM3 = findViewById(R.id.tv_m3);
        final LinearLayout llM3 = findViewById(R.id.ll_m3);
        final ProgressBar pbCarregando = findViewById(R.id.pb_carregando);
        final View viewM3 = findViewById(R.id.view_m3);

        if (cdEmpresa != 2) {
            llM3.setVisibility(View.GONE);
            viewM3.setVisibility(View.GONE);
        }

        tvNrPedido.setText(String.valueOf(nrPedido));
        if (cliente != null) {
            // The CNPJ is stripped and then reformatted, so it displays the same way whether the
            // stored value has a mask or not.
            tvDocumento.setText(ClienteRn.formatarCnpj(ClienteRn.unformatCNPJ(cliente.getCnpj())));
            tvCliente.setText(cliente.getRazao());
        }

        // inicia uma tarefa de cálculo dos demais valores
        new VTaskCalcularTotais(cdEmpresa, tvQtPedido, tvVlSt, tvVlBruto, tvVlLiquido, tvM3, pbCarregando, listaProdutos).execute();
    }

    @Override
    public void setProdutoAtual(final Produto valor, float desconto) {
        if (produtoAtual != null) {
            DialogInformaErros dialogConfirmarAlterar = new DialogInformaErros();
            dialogConfirmarAlterar.setMensagem(
                    String.format(getString(R.string.confirmar_troca_produto),
                            produtoAtual.getCdProduto()));

            dialogConfirmarAlterar.setPositiveLabel(getString(R.string.confirmar));
            dialogConfirmarAlterar.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Rolling back first restores the previous item's quantities and discount and
                    // clears produtoAtual, so the new product starts from a clean state on page 0.
                    cancelarItemAtualVoltarAnterior();

                    final VDialogPedidoConfirmaProduto dialogConfirmaProduto = new VDialogPedidoConfirmaProduto();
                    final Bundle args = new Bundle();

                    args.putParcelable("produto", valor);
                    args.putInt("cd_tabela", cdTabela);
                    args.putInt("cd_prazo", cdPrazo);
                    args.putFloat("pc_desconto_pedido", pcDescontoPedido);
                    args.putString("documento_cliente", ClienteRn.unformatCNPJ(cliente.getCnpj()));

                    dialogConfirmaProduto.setArguments(args);
                    dialogConfirmaProduto.show(getSupportFragmentManager(), DLG_CONFIRMA_PRODUTO);
                }
            });
            // Cancelling leaves the current edit exactly as it was.
            dialogConfirmarAlterar.setNegativeLabel(getString(R.string.cancelar));
            dialogConfirmarAlterar.setNegativeButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // não faz nenhuma ação especial
                }
            });
            dialogConfirmarAlterar.show(getSupportFragmentManager(), DLG_CONFIRMA_ALTERAR);
        } else {
            final VDialogPedidoConfirmaProduto dialogConfirmaProduto = new VDialogPedidoConfirmaProduto();
            final Bundle args = new Bundle();

            args.putParcelable("produto", valor);
            args.putInt("cd_tabela", cdTabela);
            args.putInt("cd_prazo", cdPrazo);
            args.putFloat("pc_desconto_pedido", pcDescontoPedido);
            args.putString("documento_cliente", ClienteRn.unformatCNPJ(cliente.getCnpj()));

            dialogConfirmaProduto.setArguments(args);
            dialogConfirmaProduto.show(getSupportFragmentManager(), DLG_CONFIRMA_PRODUTO);
        }
    }

    @Override
    protected void salvarProduto() {
        if (produtoAtual != null) {
            // The code is captured before limparProdutoAtual so the snackbar can still name the
            // product.
            final String cdProduto = produtoAtual.getCdProduto();

            boolean in = false;
            int pos = 0;

            for (CPedidoProduto item : listaProdutos) {
                if (produtoAtual.getCdProduto().equalsIgnoreCase(item.getCdProduto())
                        && produtoAtual.getCdTipo() == item.getCdTipo()) {
                    in = true;
                    break;
                }
                pos++;
            }

            if (in) {
                listaProdutos.remove(pos);
                if (produtoAtual.getQtPedida() > 0) {
                    listaProdutos.add(pos, produtoAtual);
                }
            } else {
                if (produtoAtual.getQtPedida() > 0) {
                    listaProdutos.add(produtoAtual);
                }
            }

            limparProdutoAtual();

            Snackbar.make(findViewById(R.id.coordinator), String.format(getString(R.string.produto_adicionaro), cdProduto), Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void confirmarProduto(Produto produto, float desconto, int cdTipo) {
        String cep = cliente.getEndereco() != null ? cliente.getEndereco().getCep() : "";

        this.produto = commonDao.buscarProduto(produto.getCodigoProduto());

        // A matching list entry is reused as the same object, so edits on the color page change
        // the list item in place; that is why a snapshot is taken below.
        boolean in = false;
        for (CPedidoProduto produtoLista : listaProdutos) {
            if (produtoLista.getCdProduto().equalsIgnoreCase(produto.getCodigoProduto()) && cdTipo == produtoLista.getCdTipo()) {
                produtoAtual = produtoLista;
                in = true;
                break;
            }
        }

        if (!in) {
            // A new item is built with the client's tax flags (Simples Nacional, final consumer,
            // free-trade zone, PIS/COFINS), so its values depend on the client as well as on the
            // table and the term.
            produtoAtual = pedidoRn.buscarProdutoParaDigitacao(this.produto.getCodigoProduto(),
                    nrPedido,
                    cdTipo,
                    cdTabela,
                    cdPrazo,
                    cep,
                    cliente.getInSimplesNacional(),
                    cliente.getConsumidorFinal(),
                    cliente.getZonaFranca(),
                    cliente.isInCobrarPisCofins());
        }

        produtoAtual.setInModoMultiplo(inModoMultiplo);

        // controle para voltar no cancelar
        if (produtoAtual.getQtPedida() > 0) {
            // An item with quantity greater than 0 gets a snapshot mapping color code to quantity,
            // plus its discount, so a cancel can restore them. A new item gets -1 and null
            // instead, which the rollback methods treat as nothing to restore.
            coresAnteriores = new HashMap<>();

            pcDescontoAnterior = produtoAtual.getPcDesconto();

            for (CPedidoProdutoCor cor : produtoAtual.getCores()) {
                coresAnteriores.put(cor.getCdCor(), cor.getQtPedido());
            }
        } else {
            pcDescontoAnterior = -1;
            coresAnteriores = null;
        }

        // The new discount is set only after the snapshot, so pcDescontoAnterior keeps the
        // previous value.
        produtoAtual.setPcDesconto(desconto);
        produtoAtual.calcularValoresComCores();

        // The color fragment receives the item before the pager moves to it.
        fragmentCores.setProduto(produtoAtual);

        atualizaDadosProduto();

        // avança para a página das cores
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);

        // When there is exactly one color, it is preselected and the insert dialog opens right
        // away, skipping the manual choice.
        if (produtoAtual.getCores().size() == 1) {
            produtoAtual.getCores().get(0).setSelecionado(true);
            fragmentCores.notificaMudancaListaCores();
            exibirDialogInserir(false);
        }

        // atualiza a ActionBar
        invalidateOptionsMenu();
    }

    @Override
    public float getPcDescontoProduto(String cdProduto, int cdTipo) {
        for (CPedidoProduto produto : listaProdutos) {
            if (produto.getCdProduto().equalsIgnoreCase(cdProduto) && produto.getCdTipo() == cdTipo) {
                return produto.getPcDesconto();
            }
        }
        return 0;
    }

    @Override
    protected void cancelarItem () {
        DialogInformaErros dialogConfirmar = new DialogInformaErros();
        dialogConfirmar.setMensagem(getString(R.string.descartar_alteracoes));

        dialogConfirmar.setNegativeLabel(getString(R.string.cancelar));
        dialogConfirmar.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // não faz nada
            }
        });
        dialogConfirmar.setPositiveLabel(getString(R.string.descartar));
        dialogConfirmar.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only colors present in the snapshot are reset and summed into the quantity. For
                // example, a snapshot {01:10, 02:5} with current colors 01:12 and 02:5 restores 01
                // to 10 and sets the total to 15.
                if (coresAnteriores != null) {
                    int qtAtual = 0;
                    for (CPedidoProdutoCor cor : produtoAtual.getCores()) {
                        if (coresAnteriores.containsKey(cor.getCdCor())) {
                            Integer qt = coresAnteriores.get(cor.getCdCor());
                            if (qt != null) {
                                cor.setQtPedido(qt);
                            }
                            qtAtual += cor.getQtPedido();
                        }
                    }

                    produtoAtual.setPcDesconto(pcDescontoAnterior);
                    produtoAtual.setQtPedida(qtAtual);
                    produtoAtual.calcularValoresComCores();

                    // Clearing the snapshot makes a second rollback on the same item do nothing.
                    coresAnteriores = null;
                    pcDescontoAnterior = -1;
                }
                limparProdutoAtual();
            }
        });
        dialogConfirmar.show(getSupportFragmentManager(), DLG_EXCLUIR_PRODUTO);
    }

    // The same rollback as in cancelarItem, but without a confirmation dialog; setProdutoAtual
    // uses it when the user has already agreed to switch products.
    private void cancelarItemAtualVoltarAnterior() {
        if (coresAnteriores != null) {
            int qtAtual = 0;
            for (CPedidoProdutoCor cor : produtoAtual.getCores()) {
                if (coresAnteriores.containsKey(cor.getCdCor())) {
                    Integer qt = coresAnteriores.get(cor.getCdCor());
                    if (qt != null) {
                        cor.setQtPedido(qt);
                    }
                    qtAtual += cor.getQtPedido();
                }
            }

            produtoAtual.setPcDesconto(pcDescontoAnterior);
            produtoAtual.setQtPedida(qtAtual);
            produtoAtual.calcularValoresComCores();

            coresAnteriores = null;
            pcDescontoAnterior = -1;
        }

        limparProdutoAtual();
    }

    @Override
    protected void limparProdutoAtual() {
        super.limparProdutoAtual();
        viewPager.setCurrentItem(0);
    }

    @Override
    public void calculaDesc(float descMaxProduto) {
        // está em branco de propósito
    }

    @Override
    public void setUF(String nomeUF) {
        // está em branco de propósito
    }

    @Override
    public void setZonaFranca(int cdZnFranca, String nmZnFranca) {
        // está em branco de propósito
    }

    @Override
    public void setSimplesNacional(boolean inSimplesNacional) {
        // está em branco de propósito
    }

    @Override
    public void setConsumidorFinal(boolean inConsumidorFinal) {
        // está em branco de propósito
    }

    @Override
    public void filterTabela(int cdTabela) {
        // não faz nada
    }

    @Override
    public void abrirEstatisticas() {
        if (produto == null) {
            viewPager.setCurrentItem(0);
        }
        super.abrirEstatisticas();
    }

    // The dialog opens on the current price table with a zero discount and the calculation hidden.
    // The last filter text goes in the arguments so the previous search carries over.
    private void mostraDialogFiltrar() {
        final VDialogFiltroProduto dialogProcurar = new VDialogFiltroProduto();
        dialogProcurar.setTabelaSelecionada(cdTabela);
        dialogProcurar.setDesconto(0f);
        dialogProcurar.setOcultarCalculo(true);

        final Bundle args = new Bundle();
        args.putInt("tabela", cdTabela);
        args.putString("filtro", strUltimoFiltro);
        dialogProcurar.setArguments(args);

        dialogProcurar.show(getSupportFragmentManager(), DLG_FILTRO);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_pedido_add_produto, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (viewPager != null) {
            final int currItem = viewPager.getCurrentItem();

            final MenuItem filtrar = menu.findItem(R.id.mn_filtrar);
            final MenuItem itemDigitarNormal = menu.findItem(R.id.mn_digitar_normal);
            final MenuItem itemDigitarRapido = menu.findItem(R.id.mn_digitacao_rapida);
            final MenuItem itemEstatisticas = menu.findItem(R.id.mn_estatisticas);

            // em tablets as duas páginas ficam visíveis ao mesmo tempo
            if (!getResources().getBoolean(R.bool.is_double_paged)) {
                if (currItem == 0) {
                    // cenário para a lista de produtos
                    filtrar.setVisible(true);
                    itemEstatisticas.setVisible(false);
                    itemDigitarNormal.setVisible(false);
                    itemDigitarRapido.setVisible(false);
                } else if (currItem == 1) {
                    // cenário para a lista de cores, bem como digitação
                    filtrar.setVisible(false);
                    itemEstatisticas.setVisible(produto != null);
                    itemDigitarNormal.setVisible(produto != null);
                    itemDigitarRapido.setVisible(produto != null);
                }
            } else {
                // cenário para tablets, com as duas páginas visíveis
                filtrar.setVisible(true);
                itemEstatisticas.setVisible(produto != null);
                itemDigitarNormal.setVisible(produto != null);
                itemDigitarRapido.setVisible(produto != null);
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.mn_digitar_normal: // opção de digitar um valor normal para a digitação
                exibirDialogInserir(false);
                return true;
            case R.id.mn_digitacao_rapida: // opção de digitação rápida
                exibirDialogInserirRapido();
                return true;
            case R.id.mn_estatisticas:
                abrirEstatisticas();
                return true;
            case R.id.mn_filtrar:
                mostraDialogFiltrar();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public CommonDao getCommonDao() {
        return commonDao;
    }

    @Override
    public void executeFilter(String valor, int ordem) {
        if (viewPager != null) {
            ScreenSlidePagerAdapter pagerAdapter = (ScreenSlidePagerAdapter) viewPager.getAdapter();
            strUltimoFiltro = valor;

            if (pagerAdapter != null && pagerAdapter.getRegisteredFragment(0) != null) {
                ListaProdutos lista = (ListaProdutos) pagerAdapter.getRegisteredFragment(0);
                lista.executeFilter(strUltimoFiltro, ordem);
            }
        }
    }

    @Override
    public void setOrdem(int ordem) {
        final ListaProdutos lista = (ListaProdutos) adapter.getRegisteredFragment(0);
        lista.alterarOrdem(ordem);
    }

    @Override
    public Date getDtUltimoBkp() {
        return dtUltimoBackup;
    }

    @Override
    public void onDestroy() {
        // Clears Glide's in-memory image cache when the activity is destroyed.
        super.onDestroy();
        Glide.get(this).clearMemory();
    }

    // Tracks the fragments that exist by position, because FragmentStatePagerAdapter can restore
    // fragments without calling getItem; registering in instantiateItem covers both the new and
    // the restored case.
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        final SparseArray<Fragment> registeredFragments = new SparseArray<>();

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public float getPageWidth(int position) {
            if (getResources().getBoolean(R.bool.is_double_paged)) {
                return 0.5f;
            }
            return super.getPageWidth(position);
        }

        @Override
        public Fragment getItem(
                int position) {
            switch (position) {
                case 0:
                    final ListaProdutos lista;
                    final Bundle args;

                    lista = new ListaProdutos();
                    args = new Bundle();
                    args.putInt("cd_tabela", cdTabela);
                    lista.setArguments(args);

                    return lista;
                case 1:
                    return fragmentCores;
                default:
                    return new ListaProdutos();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns either a restored fragment or one from getItem; either way it
            // is recorded here.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            registeredFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removed before the superclass destroys it, so getRegisteredFragment returns null for
            // pages that are gone.
            registeredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        public Fragment getRegisteredFragment(int position) {
            return registeredFragments.get(position);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    // Sums the item totals off the UI thread and writes them to the drawer views. Weak references
    // let the views be collected if the activity goes away, and each view is checked for null
    // before use. The list is the same instance the activity edits, not a copy.
    private static class VTaskCalcularTotais extends AsyncTask<Void, Void, Void> {
        private final WeakReference<TextView> tvQtPedido;
        private final WeakReference<TextView> tvVlBruto;
        private final WeakReference<TextView> tvVlST;
        private final WeakReference<TextView> tvVlLiquido;
        private final WeakReference<TextView> tvM3;
        private final WeakReference<ProgressBar> pbCalculando;

        private final List<CPedidoProduto> listaProdutos;

        private final int cdEmpresa;

        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * results visible on the UI thread.
         */
        private int qtTotal = 0;
        private float vlLiquido = 0, vlBruto = 0, vlST = 0, nrM3 = 0;

        private VTaskCalcularTotais(int cdEmpresa, TextView tvQtPedido, TextView tvVlST, TextView tvVlBruto, TextView tvVlLiquido, TextView tvM3, ProgressBar pbCalculando, List<CPedidoProduto> listaProdutos) {
            this.cdEmpresa = cdEmpresa;
            this.listaProdutos = listaProdutos;
            this.tvQtPedido = new WeakReference<>(tvQtPedido);
            this.tvVlST = new WeakReference<>(tvVlST);
            this.tvVlBruto = new WeakReference<>(tvVlBruto);
            this.tvVlLiquido = new WeakReference<>(tvVlLiquido);
            this.tvM3 = new WeakReference<>(tvM3);
            this.pbCalculando = new WeakReference<>(pbCalculando);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Adds quantity, net, gross, ST and m3 for each item; an empty list leaves every total
            // at 0.
            for (CPedidoProduto produto : listaProdutos) {
                qtTotal += produto.getQtPedida();
                vlLiquido += produto.getVlTotalLiquido();
                vlBruto += produto.getVlTotalBruto();
                vlST += produto.getVlTotalST();
                nrM3 += produto.getTotalNrM3();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (pbCalculando.get() != null) {
                pbCalculando.get().setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            final DecimalFormat df = new DecimalFormat();
            // The grouping size follows the last separator in the pattern, so groups are three
            // digits: 1234567 formats as 1,234,567.
            df.applyPattern("###,####,##0"); // qt total

            if (tvQtPedido.get() != null) {
                if (qtTotal > 0) {
                    tvQtPedido.get().setText(df.format(qtTotal));
                } else {
                    tvQtPedido.get().setText("");
                }
            }

            df.applyPattern("###,####,##0.00");// valores

            if (tvVlST.get() != null) {
                if (vlST > 0) {
                    tvVlST.get().setText(df.format(vlST));
                } else {
                    tvVlST.get().setText("");
                }
            }

            if (tvVlBruto.get() != null) {
                if (vlBruto > 0) {
                    tvVlBruto.get().setText(df.format(vlBruto));
                } else {
                    tvVlBruto.get().setText("");
                }
            }

            if (tvVlLiquido.get() != null) {
                if (vlLiquido > 0) {
                    tvVlLiquido.get().setText(df.format(vlLiquido));
                } else {
                    tvVlLiquido.get().setText("");
                }
            }

            // m3 uses three decimals and is written only for company 2, the only company whose m3
            // row atualizaDados keeps visible.
            df.applyPattern("####,##0.000");
            if (tvM3.get() != null && cdEmpresa == 2) {
                if (nrM3 > 0) {
                    tvM3.get().setText(df.format(nrM3));
                } else {
                    tvM3.get().setText("");
                }
            }


            // Hidden only after every field has been written.
            if (pbCalculando.get() != null) {
                pbCalculando.get().setVisibility(View.GONE);
            }


        }
    }
}

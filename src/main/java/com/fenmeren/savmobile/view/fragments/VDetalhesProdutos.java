/*
 * Shows one product's details and its price list for a chosen price table, inside a host activity
 * that must implement ListaProdutosInterface. onAttach keeps the host as callback. onViewCreated
 * builds a CommonDao from it, loads or restores the tax parameter items and prices, wires up the
 * VListAdapterPrecoPrazo and then calls setProduto to fill the views. The public setters keep the
 * customer's tax flags and discount in fields and pass them to the adapter once it exists, so on a
 * fresh start values set earlier are applied when the adapter is built. All of this state is
 * written to the Bundle and read back from it when the fragment is recreated.
 */
package com.fenmeren.savmobile.view.fragments;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.controller.ListaProdutosInterface;
import com.fenmeren.savmobile.model.ItemGeral;
import com.fenmeren.savmobile.model.Produto;
import com.fenmeren.savmobile.model.SubstTributaria;
import com.fenmeren.savmobile.model.containers.CPrecosProduto;
import com.fenmeren.savmobile.model.dao.CommonDao;
import com.fenmeren.savmobile.view.ColorBarActivity;
import com.fenmeren.savmobile.view.ConfigGeral;
import com.fenmeren.savmobile.view.widgets.adapters.SimpleItemDecorator;
import com.fenmeren.savmobile.view.widgets.adapters.VListAdapterPrecoPrazo;

import java.util.ArrayList;
import java.util.Locale;

public class VDetalhesProdutos extends Fragment {

    /**
     * Bundle keys written by onSaveInstanceState and read back in onViewCreated; each key must
     * match on both sides.
     */
    final private String UF = "uf";
    final private String SIMPLES_NACIONAL = "simples_nacional";
    final private String CONSUMIDOR_FINAL = "consumidor_final";
    final private String COBRAR_PISCOFINS = "in_cobrar_piscofins";
    final private String ZONA_FRANCA = "zona_franca";
    final private String PRODUTO = "produto";
    final private String LISTA_PRODUTOS = "lista_produtos";
    final private String ITEM_IPI = "item_ipi";
    /**
     * The item keys differ from the DAO parameter names whose results they hold: item1 keeps
     * PCICMSZF, item2 keeps INICMIZF and item3 keeps PCPISCZF.
     */
    final private String ITEM_PCICMS_ZF = "item1";
    final private String ITEM_INICMS_ZF = "item2";
    final private String ITEM_PISCOFINS = "item3";
    final private String DESCONTO = "desconto";
    final private String TABELA = "tabela";
    final private String SUBST_TRIBUTARIA = "subst_tributaria";
    /**
     * cdUf stays null until setCdUf is called, and while it is null buscarSubstTributaria never
     * queries.
     */
    private String cdUf;
    private boolean inSimplesNacional;
    private boolean inConsumidorFinal;
    private boolean inCobrarPisCofins;
    /**
     * Kept as an int and passed unchanged to the adapter.
     */
    private int inZonaFranca;
    private int cdTabela;
    private float pcDesconto;
    /**
     * Path of the app's internal files directory, the root under which product images are looked
     * up.
     */
    private String src;
    private Produto produto;
    private SubstTributaria substTributaria;
    private TextView tvDescricao;
    private TextView tvUnidadeMedida;
    private TextView tvMultiploVenda;
    private TextView tvPcIPI;
    private TextView tvClassificacaoFiscal;
    private TextView tvImportado;
    private TextView tvBlocoK;
    private ImageView imvProduto;
    private View separator;
    private Bitmap bmpProduto;
    private RecyclerView rvPrecos;
    private VListAdapterPrecoPrazo adapter;
    private ListaProdutosInterface callback;
    /**
     * Prices of the current product in table cdTabela; atualizar replaces the list rather than
     * changing it, and the list is handed to the adapter.
     */
    private ArrayList<CPrecosProduto> produtoArrayList;
    /**
     * Tax parameters from table TBPAREMP, passed to the adapter's constructor and saved in the
     * Bundle.
     */
    private ItemGeral itemInIpi;
    private ItemGeral itemPCIcmsZona;
    private ItemGeral itemIcmsZona;
    private ItemGeral itemPisZona;
    private CommonDao commonDao;
    /**
     * Company code that picks the image folder and the bloco K rule in setProduto.
     */
    private int cdEmpresa;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_produto_detalhes, container, false);
    }

    public VDetalhesProdutos() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ContextWrapper cw = new ContextWrapper(getActivity());
        src = cw.getFilesDir().toString();
        // The default table comes from the launching intent and is -1 when the extra is absent; a
        // restored state replaces it below.
        cdTabela = requireActivity().getIntent().getIntExtra("tabela_selecionada", -1);
        // callback is set in onAttach, which the framework runs before this method, so it can be
        // used here.
        commonDao = new CommonDao(callback.getDaoController());
        cdEmpresa = ColorBarActivity.getCdEmpresa(requireContext());


        if (savedInstanceState != null) {

            cdUf = savedInstanceState.getString(UF);
            // Booleans are stored as bytes, with 1 for true; a missing key reads as 0, which gives
            // false.
            inSimplesNacional = savedInstanceState.getByte(SIMPLES_NACIONAL) == 1;
            inConsumidorFinal = savedInstanceState.getByte(CONSUMIDOR_FINAL) == 1;
            inCobrarPisCofins = savedInstanceState.getByte(COBRAR_PISCOFINS) == 1;
            inZonaFranca = savedInstanceState.getInt(ZONA_FRANCA);
            produto = savedInstanceState.getParcelable(PRODUTO);
            produtoArrayList = savedInstanceState.getParcelableArrayList(LISTA_PRODUTOS);
            itemInIpi = savedInstanceState.getParcelable(ITEM_IPI);
            itemPCIcmsZona = savedInstanceState.getParcelable(ITEM_PCICMS_ZF);
            itemIcmsZona = savedInstanceState.getParcelable(ITEM_INICMS_ZF);
            itemPisZona = savedInstanceState.getParcelable(ITEM_PISCOFINS);
            pcDesconto = savedInstanceState.getFloat(DESCONTO);
            cdTabela = savedInstanceState.getInt(TABELA);
            substTributaria = savedInstanceState.getParcelable(SUBST_TRIBUTARIA);
        } else {

            produtoArrayList = new ArrayList<>();

            if (commonDao == null) commonDao = new CommonDao(callback.getDaoController());
            // On a fresh start the tax parameters are read from table TBPAREMP by their parameter
            // names.
            itemInIpi = commonDao.listarItemParametro("TBPAREMP", "INCALIPI");
            itemPCIcmsZona = commonDao.listarItemParametro("TBPAREMP", "PCICMSZF");
            itemIcmsZona = commonDao.listarItemParametro("TBPAREMP", "INICMIZF");
            itemPisZona = commonDao.listarItemParametro("TBPAREMP", "PCPISCZF");

            // Prices are loaded only when a product is already known; otherwise the list stays
            // empty until setProduto or atualizar fills it.
            if (produto != null)
                produtoArrayList = new ArrayList<>(commonDao.listarPrecosDeProdutoCatalogo(produto.getCodigoProduto(), cdTabela));
        }

        // The views must be looked up before the adapter is attached to rvPrecos and before
        // setProduto writes to the text views.
        prepararView(view);

        adapter = new VListAdapterPrecoPrazo(produtoArrayList, itemInIpi, itemPCIcmsZona, itemIcmsZona, itemPisZona);
        rvPrecos.setLayoutManager(new LinearLayoutManager(getContext()));
        rvPrecos.addItemDecoration(new SimpleItemDecorator(1));
        rvPrecos.setAdapter(adapter);
        // Pushes the stored tax context into the new adapter, so values given to the setters
        // before the adapter existed take effect now.
        adapter.setSubstTributaria(substTributaria);
        adapter.setZonaFranca(inZonaFranca);
        adapter.setPcDesconto(pcDesconto);
        adapter.setPrecoList(produtoArrayList);
        adapter.setInCobrarPisCofins(inCobrarPisCofins);
        adapter.setInSimplesNacional(inSimplesNacional);
        adapter.setConsumidorFinal(inConsumidorFinal);

        // Fills the header views and, when a product is set, queries its substitution and prices
        // again.
        setProduto(produto);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(UF, cdUf);
        outState.putByte(SIMPLES_NACIONAL, (byte) (inSimplesNacional ? 1 : 0));
        outState.putByte(CONSUMIDOR_FINAL, (byte) (inConsumidorFinal ? 1 : 0));
        outState.putByte(COBRAR_PISCOFINS, (byte) (inCobrarPisCofins ? 1 : 0));
        outState.putInt(ZONA_FRANCA, inZonaFranca);
        outState.putParcelable(PRODUTO, produto);
        outState.putParcelableArrayList(LISTA_PRODUTOS, produtoArrayList);
        outState.putParcelable(ITEM_IPI, itemInIpi);
        outState.putParcelable(ITEM_PCICMS_ZF, itemPCIcmsZona);
        outState.putParcelable(ITEM_INICMS_ZF, itemIcmsZona);
        outState.putParcelable(ITEM_PISCOFINS, itemPisZona);
        outState.putFloat(DESCONTO, pcDesconto);
        outState.putInt(TABELA, cdTabela);
        outState.putParcelable(SUBST_TRIBUTARIA, substTributaria);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host must implement ListaProdutosInterface; if it does not, the cast fails and a
            // ClassCastException carrying the context's text is thrown.
            callback = (ListaProdutosInterface) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement CadastroClienteDadosGerais");
        }
    }

    private void prepararView(View view) {

        imvProduto = view.findViewById(R.id.imagem_produto_grande);
        separator = view.findViewById(R.id.separator);

        tvDescricao = view.findViewById(R.id.tv_descricao_produto);
        tvUnidadeMedida = view.findViewById(R.id.tv_unidade_medida);
        tvMultiploVenda = view.findViewById(R.id.tv_multiplo_venda);
        tvPcIPI = view.findViewById(R.id.tv_porcentagem_ipi);

        tvBlocoK = view.findViewById(R.id.tv_bloco_k);
        tvClassificacaoFiscal = view.findViewById(R.id.tv_classificacao_fiscal);
        tvImportado = view.findViewById(R.id.tv_importado);

        rvPrecos = view.findViewById(R.id.rv_conteudo);
    }

    /**
     * Stores the product, refreshes its tax substitution and prices, then fills the detail views;
     * null clears the text fields. It writes to the views directly, so it needs onViewCreated to
     * have run.
     */
    public void setProduto(Produto produto) {
        this.produto = produto;

        buscarSubstTributaria();
        atualizar();
        String chaveImagens = ConfigGeral.configuracaoImagens(cdEmpresa);
        // Images are shown only when the per-company image preference is on; the preference
        // defaults to false.
        final boolean mostrarImagens = PreferenceManager.getDefaultSharedPreferences(requireContext()).getBoolean(chaveImagens, false);

        if (produto != null) {
            // Formatted with Brazilian separators: a rate of 1234.5 is shown as 1.234,50 %.
            tvPcIPI.setText(String.format(new Locale("pt", "BR"), "%,.2f %%", produto.getPercentIpi()));
            tvDescricao.setText(String.format("%s %s", produto.getCodigoProduto(), produto.getDescricaoProduto()));
            tvUnidadeMedida.setText(produto.getUnidadeMedida());
            tvMultiploVenda.setText(String.valueOf(produto.getMultiploVenda()));
            tvClassificacaoFiscal.setText(String.valueOf(produto.getClassifcFiscal()));
            // A positive country code marks the product as imported; zero or below shows it as
            // national.
            if (produto.getCodigoPais() > 0) {
                tvImportado.setText("Importado");
            } else
                tvImportado.setText("Nacional");
            // Only companies 1 and 2 have an image folder; for any other code neither bmpProduto
            // nor tvBlocoK is touched here.
            switch (cdEmpresa) {
                case 1:
                    // For a clean code ABC the file is
                    // filesDir/SAVmobile/imagens/01/produtos/ABC/ABC.jpg; decodeFile returns null
                    // when the file is absent or cannot be decoded.
                    bmpProduto = BitmapFactory.decodeFile(src + "/SAVmobile/imagens/01/produtos/" + produto.getCodigoClean() + "/" + produto.getCodigoClean() + ".jpg");
                    tvBlocoK.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    bmpProduto = BitmapFactory.decodeFile(src + "/SAVmobile/imagens/02/produtos/" + produto.getCodigoClean() + "/" + produto.getCodigoClean() + ".jpg");

                    // The bloco K label is shown only for company 2 products whose getInBlocoK is
                    // above zero.
                    if (produto.getInBlocoK() > 0) tvBlocoK.setVisibility(View.VISIBLE);
                    else tvBlocoK.setVisibility(View.INVISIBLE);
                    break;
            }
            if (mostrarImagens) {
                // When there is no image the separator is hidden too, so no empty frame is left on
                // screen.
                if (bmpProduto != null) {
                    imvProduto.setVisibility(View.VISIBLE);
                    separator.setVisibility(View.VISIBLE);
                    imvProduto.setImageBitmap(bmpProduto);
                } else {
                    imvProduto.setVisibility(View.GONE);
                    separator.setVisibility(View.GONE);
                }
            } else
                imvProduto.setVisibility(View.GONE);


        } else {
            tvPcIPI.setText("");
            tvDescricao.setText("");
            tvUnidadeMedida.setText("");
            tvMultiploVenda.setText("");
            tvClassificacaoFiscal.setText("");
        }
    }

    /**
     * Setting the state queries the substitution again; the query is skipped until a product and a
     * DAO exist.
     */
    public void setCdUf(String cdUf) {
        this.cdUf = cdUf;
        buscarSubstTributaria();
    }

    /**
     * The substitution lookup depends on the Simples Nacional flag, sent as 1 or 0, so it is
     * queried again before the adapter is updated.
     */
    public void setInSimplesNacional(boolean inSimplesNacional) {
        this.inSimplesNacional = inSimplesNacional;
        buscarSubstTributaria();
        if (adapter != null) adapter.setInSimplesNacional(inSimplesNacional);
    }

    public void setInConsumidorFinal(boolean inConsumidorFinal) {
        this.inConsumidorFinal = inConsumidorFinal;
        if (adapter != null) adapter.setConsumidorFinal(inConsumidorFinal);
    }

    public void setInCobrarPisCofins(boolean inCobrarPisCofins) {
        this.inCobrarPisCofins = inCobrarPisCofins;
        if (adapter != null) adapter.setInCobrarPisCofins(inCobrarPisCofins);
    }

    public void setInZonaFranca(int inZonaFranca) {
        this.inZonaFranca = inZonaFranca;
        if (adapter != null) adapter.setZonaFranca(inZonaFranca);
    }

    /**
     * Reloads prices for the new table. When a product with a code is set, this uses commonDao and
     * adapter, so it should only be called after onViewCreated.
     */
    public void setCdTabela(int cdTabela) {
        this.cdTabela = cdTabela;

        atualizar();

    }

    public void setPcDesconto(float pcDesconto) {
        this.pcDesconto = pcDesconto;
        if (adapter != null) adapter.setPcDesconto(pcDesconto);
    }

    /**
     * Looks up the tax substitution for the state, tax regime, fiscal classification and ICMS
     * index. It does nothing unless the product, the state and the DAO are all set, and in that
     * case any earlier result stays in place.
     */
    private void buscarSubstTributaria() {

        if (produto != null && cdUf != null && commonDao != null) {
            substTributaria = commonDao.buscarSubstituicaoTributaria(cdUf, inSimplesNacional ? 1 : 0, produto.getClassifcFiscal(), produto.getIndiceIcms());
            if (adapter != null) adapter.setSubstTributaria(substTributaria);
        }
    }

    public void atualizar() {
        // A missing or blank product code skips the query and keeps the current list.
        if (produto != null && produto.getCodigoProduto() != null && !produto.getCodigoProduto().trim().isEmpty()) {
            // A new list instance is given to the adapter, and onSaveInstanceState later writes
            // this same field.
            produtoArrayList = new ArrayList<>(commonDao.listarPrecosDeProdutoCatalogo(produto.getCodigoProduto(), cdTabela));
            adapter.setPrecoList(produtoArrayList);
        }
    }


}

/*
 * An activity screen that reopens one product line of an order so its colour quantities can be
 * edited, reusing the add-product screen it extends. onCreate reads the type code and the
 * recommended flag from the launching Intent. On a fresh start it either builds a new line for a
 * recommended product code through commonDao and pedidoRn, or takes a line passed in complete as a
 * parcelable, and hands that line to the colour fragment. The copiar, inserirCoresMultiplas and
 * inserirCorRapida overrides set a dirty flag, which survives recreation through the saved state
 * and makes leaving ask for confirmation. The caller gets either RESULT_OK with the line under
 * PRODUTO_COMPLETO, its quantity zeroed when deleted, or RESULT_CANCELED.
 */
package com.fenmeren.savmobile.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Produto;
import com.fenmeren.savmobile.model.containers.CPedidoProduto;
import com.fenmeren.savmobile.view.widgets.dialogs.DialogInformaErros;

public class VPedidoEditarProduto extends VPedidoAdicionarProduto {

    /**
     * Intent extra key for the type code. It defaults to 0 when absent and is forced to 0 for
     * recommended products.
     */
    public static final String CD_TIPO = "cd_tipo";
    private static final String DLG_CONFIRMA_VOLTAR = "dlg_confirmar_voltar_interno";
    public static final String PRODUTO_COMPLETO = "produto_completo";
    public static final String PRODUTO_CODIGO = "produto_codigo";
    public static final String IN_RECOMENDADO = "in_recomendado";
    /**
     * Bundle key under which the dirty flag is kept across recreation.
     */
    private static final String IN_DADOS_EDITADOS = "in_dados_editados";
    private int cdTipo;
    private boolean inRecomendado;
    /**
     * Becomes true after any colour edit through the overridden insert and copy hooks. It decides
     * whether leaving needs a discard confirmation.
     */
    private boolean inDadosEditados;

    @Override
    protected void prepareToolbar() {
        setSupportActionBar(getToolbar());
    }

    @Override
    protected void salvarProduto(){
        // The edited line goes back to the caller inside the result Intent rather than being
        // stored here.
        Intent data = new Intent();
        data.putExtra(PRODUTO_COMPLETO, produtoAtual);
        setResult(Activity.RESULT_OK, data);
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editar_qtd_cor);
        prepararAtividade();
        //prepara a toolbar
        prepareToolbar();

        Intent intent = getIntent();
        cdTipo = intent.getIntExtra(CD_TIPO, 0);
        inRecomendado = intent.getBooleanExtra(IN_RECOMENDADO, false);

        // On recreation only the dirty flag is read back. The colour fragment is not added again,
        // since the fragment manager restores the one added on the first start.
        if (savedInstanceState != null){
            inDadosEditados = savedInstanceState.getBoolean(IN_DADOS_EDITADOS);
        } else { //estou criando o fragmento efetivamente
            inDadosEditados = false;

            getSupportFragmentManager().beginTransaction().add(R.id.frame_lista, fragmentCores, "frg_cores").commit();
            // Null when there is no client or the client has no address.
            String defaultCep = (cliente != null && cliente.getEndereco() != null ? cliente.getEndereco().getCep() : null);
            // Recommended path: the product is looked up by the code extra and a fresh line is
            // built for this order, table and term. The recommended mark is set only when that
            // lookup returns a line.
            if (inRecomendado){
                cdTipo = 0;
                String keyCodigo = intent.getStringExtra(PRODUTO_CODIGO);
                produto = commonDao.buscarProduto(keyCodigo);
                produtoAtual = pedidoRn.buscarProdutoParaDigitacao(produto.getCodigoProduto(),
                        nrPedido, cdTipo, cdTabela, cdPrazo, defaultCep,
                        cliente.getInSimplesNacional(), cliente.getConsumidorFinal(), cliente.getZonaFranca(), cliente.isInCobrarPisCofins());
                if (produtoAtual != null){
                    produtoAtual.setInRecomendado(true);
                } else {
                    Log.d("SAV/D", "onCreate: produtoAtual -> null");
                }
            } else {
                // Normal path: the caller passes the finished line, and the product record is
                // looked up by its code only when a line arrived.
                produtoAtual = intent.getParcelableExtra(PRODUTO_COMPLETO);

                if (produtoAtual != null){
                    produto = commonDao.buscarProduto(produtoAtual.getCdProduto());
                }
            }
            // The fragment receives the line even when it is null.
            fragmentCores.setProduto(produtoAtual);
        }

        atualizaDadosProduto();
        // Forces onPrepareOptionsMenu to run again, so the delete item reflects whether
        // produtoAtual was loaded.
        invalidateOptionsMenu();
    }

    @Override protected void onResumeFragments(){
        super.onResumeFragments();
        // With exactly one colour, that colour is preselected and the insert dialog opens straight
        // away. This happens on every fragment resume. With zero or several colours it only logs.
        if (produtoAtual != null && produtoAtual.getCores().size() == 1){
            produtoAtual.getCores().get(0).setSelecionado(true);
            fragmentCores.notificaMudancaListaCores();

            exibirDialogInserir(false);
        } else {
            Log.d("SAV", "onResumeFragments: Produto atual está null...");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        // Without this the flag would reset to false after a rotation, and unsaved edits could be
        // left without confirmation.
        outState.putBoolean(IN_DADOS_EDITADOS, inDadosEditados);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_pedido_add_produto, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed(){
        actionVoltar();
    }

    /**
     * Shared by the back button and cancelarItem. When nothing was edited it closes at once with
     * RESULT_CANCELED.
     */
    private void actionVoltar(){
        if (inDadosEditados){ //definir se é necessário confirmar a saída
            DialogInformaErros dialogInforma = new DialogInformaErros();
            dialogInforma.setNegativeLabel(getString(R.string.cancelar));
            dialogInforma.setNegativeButton(new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    // do nothing
                }
            });
            dialogInforma.setPositiveLabel(getString(R.string.descartar));
            // Only the positive button discards. The negative one just lets the dialog close and
            // keeps the screen open.
            dialogInforma.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
            dialogInforma.setMensagem(getResources().getString(R.string.descartar_alteracoes));
            dialogInforma.show(getSupportFragmentManager(), DLG_CONFIRMA_VOLTAR);
        } else {
            // finaliza a atividade
            setResult(RESULT_CANCELED);
            this.finish();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
        MenuItem filtrarItem = menu.findItem(R.id.mn_filtrar);
        MenuItem digitarNormal = menu.findItem(R.id.mn_digitar_normal);
        MenuItem digitacaoRapida = menu.findItem(R.id.mn_digitacao_rapida);
        MenuItem excluirItem = menu.findItem(R.id.mn_excluir);
        MenuItem estatisticas = menu.findItem(R.id.mn_estatisticas);

        // Filtering is always hidden and statistics always shown. Delete needs editing mode and a
        // loaded line, and both typing modes are hidden while inConsultar.
        filtrarItem.setVisible(false);
        estatisticas.setVisible(true);
        excluirItem.setVisible(!inConsultar && produtoAtual != null);
        digitarNormal.setVisible(!inConsultar);
        digitacaoRapida.setVisible(!inConsultar);

        return true;
    }

    @Override protected void cancelarItem() {
        actionVoltar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            case R.id.mn_digitacao_rapida:
                exibirDialogInserirRapido();
                return true;
            case R.id.mn_digitar_normal:
                exibirDialogInserir(false);
                return true;
            case R.id.mn_estatisticas:
                abrirEstatisticas();
                return true;
            case R.id.mn_excluir:
                excluirItem();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Deleting does not cancel. After confirmation the line comes back as RESULT_OK with a
     * quantity of 0, so the caller receives a zero-quantity item.
     */
    private void excluirItem(){
        //cria mensagem de alerta
        android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(this);

        View view = View.inflate(this, R.layout.dialog_excluir_item, null);

        alertDialog.setView(view);

        // atribui os botões do diálogo
        alertDialog.setPositiveButton(R.string.sim, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String label = String.format(getString(R.string.produto_excluido), produto.getCodigoProduto());
                Toast toast = Toast.makeText(VPedidoEditarProduto.this, label, Toast.LENGTH_LONG);
                // Toast placed at the top, 50 pixels down.
                toast.setGravity(Gravity.TOP, 0, 50);
                toast.show();

                produtoAtual.setQtPedida(0);
                Intent data = new Intent();
                data.putExtra(PRODUTO_COMPLETO, produtoAtual);


                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }).setNegativeButton(R.string.nao, null);

        alertDialog.create().show();
    }

    /**
     * Left empty, so calls from the parent flow do not replace the line being edited.
     */
    @Override
    public void setProdutoAtual(Produto produto, float aplicacao){}

    /**
     * Each edit hook first lets the parent apply the change and then marks the data as edited.
     */
    @Override
    public void copiar(CPedidoProduto produto, int color) {
        super.copiar(produto, color);
        inDadosEditados = true;
    }

    @Override
    public void inserirCoresMultiplas(int cdCor) {
        super.inserirCoresMultiplas(cdCor);
        inDadosEditados = true;
    }

    @Override
    public void inserirCorRapida(int cdCor, int qtDigitada) {
        super.inserirCorRapida(cdCor, qtDigitada);
        inDadosEditados = true;
    }
}

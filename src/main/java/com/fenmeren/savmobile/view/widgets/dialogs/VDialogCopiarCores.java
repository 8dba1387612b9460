/*
 * Shows a product heading, an optional product image and a list of order products to pick from;
 * picking one sends that item and the typed quantity to the host activity, then closes the dialog.
 * The heading and list come from the PRODUTO and LISTA_PRODUTOS arguments, and the list adapter
 * calls back into click. The host activity must implement VCopiarItemEvent, which onAttach checks.
 * edtNovaQtd is set in onCreateDialog and read in click, so a click can only arrive after the
 * dialog has been built.
 */
package com.fenmeren.savmobile.view.widgets.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.Produto;
import com.fenmeren.savmobile.model.containers.CPedidoProduto;
import com.fenmeren.savmobile.view.ColorBarActivity;
import com.fenmeren.savmobile.view.ConfigGeral;
import com.fenmeren.savmobile.view.widgets.adapters.VListAdapterCopiarProduto;

import java.util.ArrayList;

public class VDialogCopiarCores extends VDialog implements VListAdapterCopiarProduto.VListAdapterClickListener {
    /**
     * Argument keys: PRODUTO holds a Parcelable Produto for the heading, LISTA_PRODUTOS a
     * Parcelable list of CPedidoProduto rows for the list.
     */
    public static final String PRODUTO       = "produto";
    public static final String LISTA_PRODUTOS = "lista_produtos";
    private VCopiarItemEvent callback;
    private EditText edtNovaQtd;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState){
        super.onCreateDialog(savedInstanceState);
        Context context = requireContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        // The company code picks the image preference key and is also handed to the list adapter.
        int cdEmpresa = ColorBarActivity.getCdEmpresa(context);

        @SuppressLint("InflateParams") View v                     = inflater.inflate(R.layout.dialog_copiar_cores_produto, null);
        TextView produtoText                    = v.findViewById(R.id.tv_produto);
        RecyclerView recyclerViewProdutosDecomposicao           = v.findViewById(R.id.rv_produtos);
        ImageView imvProduto                    = v.findViewById(R.id.imv_produto);
        // Image paths are built under the app's internal files directory.
        String localDir = new ContextWrapper(imvProduto.getContext()).getFilesDir()
                .toString();

        String configuracaoImagens  = ConfigGeral.configuracaoImagens(cdEmpresa); //busca se está ou não deve ser exibidas imagens
        // When the preference has never been stored, images stay hidden.
        boolean exibirImagem        = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(configuracaoImagens, false);
        edtNovaQtd                  = (EditText) v.findViewById(R.id.edt_nova_qtd);


        Bundle args                             = getArguments();
        if(args!=null) {
            Produto produto     = args.getParcelable(PRODUTO);
            ArrayList<CPedidoProduto> listaProdutos = args.getParcelableArrayList(LISTA_PRODUTOS);

            if(produto!=null) {
                String descricaoProduto = String.format("%s %s", produto.getCodigoProduto(), produto.getDescricaoProduto());
                produtoText.setText(descricaoProduto);

                if(!exibirImagem){
                    imvProduto.setVisibility(View.GONE);
                } else {
                    // The product's clean code names both the folder and the file, giving
                    // <filesDir>/SAVmobile/imagens/01/produtos/<code>/<code>.jpg.
                    String img_path = String.format("%s/SAVmobile/imagens/01/produtos/%s/%s.jpg",
                            localDir,
                            produto.getCodigoClean(),
                            produto.getCodigoClean()
                    );
                    // Both disk and memory caching are turned off below, so each opening reads the
                    // file again and an image replaced on disk shows at once.
                    imvProduto.setVisibility(View.VISIBLE);

                    //carrega imagens
                    Glide
                            .with(context)
                            .load(img_path)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.ic_sem_imagem_b)
                                    .error(R.drawable.ic_sem_imagem_b)
                                    .centerCrop()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)
                            ).listener(new RequestListener<Drawable>() {
                        // Both callbacks return false so Glide still sets the error or loaded
                        // drawable; they only change the scale type, CENTER keeping the fallback
                        // icon at its own size and FIT_XY stretching a real photo over the view.
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            imvProduto.setScaleType(ImageView.ScaleType.CENTER);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            imvProduto.setScaleType(ImageView.ScaleType.FIT_XY);
                            return false;
                        }
                    }).into(imvProduto);
                }
            }

            // Without a list the RecyclerView gets no adapter and stays empty.
            if(listaProdutos!=null) {
                VListAdapterCopiarProduto adapter = new VListAdapterCopiarProduto(this, cdEmpresa, listaProdutos, exibirImagem);
                recyclerViewProdutosDecomposicao.setLayoutManager(new LinearLayoutManager(context));
                recyclerViewProdutosDecomposicao.setAdapter(adapter);
            }
        }

        builder.setView(v);
        // A null listener means the button only closes the dialog.
        builder.setNegativeButton(R.string.fechar, null);
        return builder.create();
    }

    @Override
    public void click(CPedidoProduto clickedItem) {
        // -1 tells the host that no quantity was typed; typing "12" sends 12 instead.
        int qtd = -1;
        if(!edtNovaQtd.getText().toString().isEmpty()) {
            qtd = Integer.parseInt(edtNovaQtd.getText().toString());
        }

        // The host is notified before the dialog closes, so it can still use the dialog's state.
        callback.copiar(clickedItem, qtd);
        this.dismiss();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement VCopiarItemEvent; a failed cast is rethrown with a
            // message naming the interface.
            callback = (VCopiarItemEvent) context;
        } catch (ClassCastException exception){
            throw new ClassCastException("Classe host precisa implementar VCopiarItemEvent");
        }
    }

    public interface VCopiarItemEvent {
        void copiar(CPedidoProduto clickedItem, int qtdDigitada);
    }
}

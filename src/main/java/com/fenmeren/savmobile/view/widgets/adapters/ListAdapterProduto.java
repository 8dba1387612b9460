package com.fenmeren.savmobile.view.widgets.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.fenmeren.savmobile.view.ConfigGeral;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * List adapter for products that keeps an unfiltered master copy and a displayed list, re-applying
 * the last text filter, segment and sort order.
 */
public class ListAdapterProduto extends BaseAdapter {

    //IDs para definir quais foram os codigos de ordenacao que foram escolhidos
    public static final int ORDEM_CODIGO = 0;
    public static final int ORDEM_DESCRICAO = 1;

    private final Context context;

    //inteiro que representa a ultima ordenação utilizada, util para continuar usando
    //essa ordenação quando for criar filtrar a lista.
    private int codigoOrdem;

    //lista com todos os produtos
    private final List<Produto> produtosFilterLista;

    //list que possui os produtos que estarão na tela
    private final List<Produto> listaProdutos;

    //inteiro que representa a chave da empresa para saber se será usado imagem ou não
    private final int empresa;

    //guarda o segmento escolhido para fazer a filtragem
    private int segmento;

    //guarda o valor que foi digitado no filtro
    private String filterValue;

    /**
     * Both lists are refilled from the argument, so the caller's list is copied, not kept.
     */
    public void setList(List<Produto> listaProdutos) {
        //insere a lista na que possui o valor original
        produtosFilterLista.clear();
        produtosFilterLista.addAll(listaProdutos);

        //insere também a lista mostrada na tela
        this.listaProdutos.clear();
        this.listaProdutos.addAll(listaProdutos);

        //efetua a filtragem utilizando o filtro já setado anterior mente
        filter(filterValue);
    }

    private static class ViewHolder {

        private final TextView codigo, descricao, unidadeMedida, multiploVenda, blocoK,importado,
        	classificacaoFiscal,pcIPI;
        private final ImageView imvProduto;

        //String com a pasta em que estão as imagens
        private final String src;

        /**
         * Brazilian locale, so the IPI value uses a comma decimal: 12.5 shows as "12,50 %" and
         * 1234.5 as "1.234,50 %".
         */
        private final Locale LOCALE = new Locale("pt", "BR");

        private final int empresa;

        private final int corPadrao, corDestaque;

        private final boolean mostrarImagem;

        private ViewHolder(View view, int cdTpFuncao) {
            final Context context = view.getContext();
            final String configuracaoImagens = ConfigGeral.configuracaoImagens(cdTpFuncao);

            //Seta a função para saber qual empresa será utilizada
            this.empresa = cdTpFuncao;

            this.codigo = (TextView) view.findViewById(R.id.tv_codigo_produto);
            this.descricao = (TextView) view.findViewById(R.id.tv_descricao_produto);
            this.unidadeMedida = (TextView) view.findViewById(R.id.tv_unidade_medida);
            this.multiploVenda = (TextView) view.findViewById(R.id.tv_multiplo_venda);
            this.blocoK = (TextView) view.findViewById(R.id.tv_bloco_k);
            this.importado = (TextView) view.findViewById(R.id.tv_importado);
            this.classificacaoFiscal = (TextView) view.findViewById(R.id.tv_classificacao_fiscal);
            this.pcIPI = (TextView) view.findViewById(R.id.tv_porcentagem_ipi);

            this.imvProduto = (ImageView) view.findViewById(R.id.imv_produto);
            this.src = new ContextWrapper(view.getContext()).getFilesDir().toString();
            this.corPadrao = ContextCompat.getColor(context, R.color.black);
            //Verifica as configurações de vizualização de imagens
            this.mostrarImagem = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                    configuracaoImagens, false);

            // Only companies 1 and 2 have a highlight colour; for any other code, imported
            // products show in the same black as national ones.
            switch (cdTpFuncao) {
                case 1:
                    this.corDestaque = ContextCompat.getColor(context, R.color.colorPrimaryCIR);
                    break;

                case 2:
                    this.corDestaque = ContextCompat.getColor(context, R.color.colorPrimaryPLA);
                    break;

                default:
                    this.corDestaque = corPadrao;
            }

            // Fixed per holder at creation; a later change to the image preference only affects
            // newly inflated rows.
            if (!mostrarImagem) {
                imvProduto.setVisibility(View.GONE);
            } else {
                imvProduto.setVisibility(View.VISIBLE);
            }
        }

        private final void setProduto(final Produto produto) {
            final String bmpPath, imgSrc;
            final Context context = descricao.getContext();

            descricao.setText(produto.getDescricaoProduto());
            codigo.setText(produto.getCodigoProduto());
            unidadeMedida.setText(produto.getUnidadeMedida());
            classificacaoFiscal.setText(String.valueOf(produto.getClassifcFiscal()));

            //Verifica e atualiza o IPI
            pcIPI.setText(String.format(LOCALE, "%,.2f %%", produto.getPercentIpi()));

            //verifica se o produto é importado, e se for altera a cor da String para mostrar na tela.
            if (produto.getCodigoPais() > 0) {
                importado.setText(context.getText(R.string.importado));
                importado.setTextColor(corDestaque);
            } else {
                importado.setText(context.getText(R.string.nacional));
                importado.setTextColor(corPadrao);
            }

            // Verifica se o multiplo de venda esta 0 caso não apresente nada
            if (produto.getMultiploVenda() > 0) {
                multiploVenda.setText(String.valueOf(produto.getMultiploVenda()));
            } else {
                multiploVenda.setText("");
            }

            // quando for a empresa 2 verifica se o produto é do bloco K
            if (empresa == 2) {
                if (produto.getInBlocoK() > 0) {
                    blocoK.setVisibility(View.VISIBLE);
                } else {
                    blocoK.setVisibility(View.INVISIBLE);
                }
                //caso não seja a empresa 2 ou não seja do bloco K
            } else {
                blocoK.setVisibility(View.INVISIBLE);
            }

            //Por fim atualizar a imagem do produtos
            imgSrc = "%s/SAVmobile/imagens/%02d/produtos/%s/%s.jpg";
            bmpPath = String.format(LOCALE, imgSrc,
                    src, empresa, produto.getCodigoClean(), produto.getCodigoClean());
            //SO vai carregar a imagem se a configuração das imagens estiver ativa
            if (mostrarImagem) {
                // Glide writes no disk-cache copy of the local file; both listeners return false
                // so Glide still sets the error image or the loaded drawable itself.
                Glide.with(context)
                    .load(bmpPath)
                    .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_sem_imagem_b)
                        .error(R.drawable.ic_sem_imagem_b)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                    )
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            imvProduto.setScaleType(ImageView.ScaleType.CENTER);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            imvProduto.setScaleType(ImageView.ScaleType.FIT_XY);
                            return false;
                        }
                    })
                    .into(imvProduto);
            }
        }
    }

    public ListAdapterProduto(Context context, List<Produto> listaProdutos, int cdTpFuncaoEmpresa,
                              int codigoOrdem) {
        this.context = context;
        // The master list is copied before sorting, while the caller's own list becomes the
        // displayed one and is cleared, refilled and sorted in place.
        produtosFilterLista = new ArrayList<>(listaProdutos);
        this.listaProdutos = listaProdutos;
        this.empresa = cdTpFuncaoEmpresa;
        this.codigoOrdem = codigoOrdem;
        reorderList(codigoOrdem);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Produto produto = getItem(position);
        ViewHolder holder;

        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.list_item_produto,
                parent, false);
            holder = new ViewHolder(convertView, empresa);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.setProduto(produto);
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public int getCount() {
        return listaProdutos.size();
    }

    @Override
    public Produto getItem(int position) {
        return listaProdutos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     Verifica se a string do primeiro parametro contém o segundo parametro, sem diferenciar
     maiúsculas de minúsculas
     @param charSequence String a ser verificada
     @param compare String que será comparada
     @return True - caso contenha, false - não contenha
     */
    private boolean compararCodigos(String charSequence, String compare) {
        // Both strings must be non-null; the upper-casing uses the default locale.
        charSequence = charSequence.toUpperCase();
        compare = compare.toUpperCase();
        return charSequence.contains(compare);
    }

    /**
     * Metodo responsavel por filtrar a lista mostrando apenas o que foi digitado, essa filtragem
     * respeita os segmentos.
     *
     * @param value valor digitado para fazer a filtragem da lista.
     */
    public void filter(String value) {
        filterValue = value;

        //Remove todos os valores para inserir apenas os novos
        listaProdutos.clear();

        //Caso o filtro não esteja vazio será feita a filtragem de acordo com o que esta sendo digitado,
        //e também será verificado o segmento selecionado
        //caso o filtro esteja vazio, será feita aapenas a filtragem por segmento
        if (value != null && !value.isEmpty()) {
            // A product matches when its code or description contains the text, ignoring case.
            for (Produto produto : produtosFilterLista) {
                //verifica se foi selecionado algum segmento diferente de 0 caso seja 0 não
                //precisa verificar o segmento
                if (segmento > 0) {
                    //verifica se o produto atual é igual ao segmento selecionado
                    if (produto.getSegmentoMercado() != segmento) {
                        continue;
                    }
                    //verifica se o codigo ou a descrição desse produto contém o que foi digitado
                    if (compararCodigos(produto.getCodigoProduto(), value) ||
                        compararCodigos(produto.getDescricaoProduto(), value)
                    ) {
                        listaProdutos.add(produto);
                    }

                //Caso não esteja selecionado nenhum segmento, a filtragem sera feita baseada somente
                //no que foi digitado
                } else {
                    if (compararCodigos(produto.getCodigoProduto(), value) ||
                        compararCodigos(produto.getDescricaoProduto(), value)
                    ) {
                        listaProdutos.add(produto);
                    }
                }
            }
        //Caso não tenha sido digitado nada, será feita apenas a filtragem por segmento
        } else {
            if (segmento > 0) {
                for (Produto produto : produtosFilterLista) {
                    if (produto.getSegmentoMercado() == segmento) {
                        listaProdutos.add(produto);
                    }
                }
            } else {
                listaProdutos.addAll(produtosFilterLista);
            }
        }
        //sempre mantem a ordenação atual na tela
        reorderList(codigoOrdem);
    }

	/**
     * Recebe um inteiro como parametro que representa o codigo de ordenação que sera utilizado.
     * Usa uma comparação para reordenar a lista mostrada na tela.
     *
     *   @param codigoInterno codigo interno referente ao código de ordenação.
     */
    public void reorderList(final int codigoInterno) {
        // Stored so later filter calls keep this order; any value other than ORDEM_CODIGO sorts by
        // description, which is case-sensitive.
        this.codigoOrdem = codigoInterno;
        Collections.sort(listaProdutos, new Comparator<Produto>() {
            @Override
            public int compare(Produto o1, Produto o2) {
                int order = 0;
                //qualquer valor diferente de ORDEM_CODIGO ordena pela descrição,
                //caso contrário ordena pelo código
                if( codigoInterno != ORDEM_CODIGO ) {
                    order = o1.getDescricaoProduto().compareTo(o2.getDescricaoProduto());
                } else {
                    order = Integer.valueOf(o1.getCdNumerico()).compareTo(Integer.valueOf(o2.getCdNumerico()));
                    if (order == 0) {
                        //Como a diferença entre os produtos estão somente nas letras substituimos
                        //os valores que não são letras e ficamos somente com as letras para que possamos
                        //ter somente a descrição separada dos numeros para ordenar as strings
                        final String s1 = o1.getCodigoProduto().replaceAll("[^a-zA-Z]","");
                        final String s2 = o2.getCodigoProduto().replaceAll("[^a-zA-Z]","");
                        order = s1.compareTo(s2);
                    }
                }
                return order;
            }
        });
        // Sorting changes positions, so the list view must redraw.
        notifyDataSetChanged();
    }

    public void setSegmento(int segmento) {
        this.segmento = segmento;
    }

    /**
     * Retorna uma List com todos os produtos adicionados sem nenhum tipo de filtro aplicado.
     *
     * @return List com todos os produtos.
     */
    public List<Produto> getListaProdutosOriginal() {
        return produtosFilterLista;
    }
}

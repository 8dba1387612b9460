/*
 * Lists a product's colors in a RecyclerView. Each row shows the color code and barcode, with the
 * color description above the barcode for company code 2. When the image preference for the
 * company is on, binding a row starts an ImageLoaderTask on the thread pool. The task decodes the
 * color's jpg from the app files directory, shows it with rounded corners, and makes it open a
 * larger dialog when clicked. The row's ImageView tag holds the latest task: rebinding cancels the
 * old task and replaces the tag, and a finished task applies its bitmap only if it is still the
 * tag.
 */
package com.fenmeren.savmobile.view.widgets.adapters;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.ProdutoCor;
import com.fenmeren.savmobile.view.ConfigGeral;

import java.lang.ref.WeakReference;
import java.util.List;

public class ListAdapterCoresProduto extends RecyclerView.Adapter<ListAdapterCoresProduto.ViewHolder> {

    /**
     * Company code passed to every row; it selects the preference key, the description layout in
     * setItem and the image folder in ImageLoaderTask.
     */
    private final int cdEmpresa;
    /**
     * Kept by reference, not copied; getItemCount and onBindViewHolder read it directly, so the
     * caller must notify the adapter after changing it.
     */
    private final List<ProdutoCor> listaProdutos;

    public ListAdapterCoresProduto(
            final List<ProdutoCor> listaProdutos,
            int cdEmpresa
    ) {
        this.listaProdutos = listaProdutos;
        this.cdEmpresa = cdEmpresa;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_cores, parent, false);
        final SharedPreferences preferences;
        final String configuracaoImagens;
        final boolean mostrarImagens;

        //Verifica as configurações de vizualização de imagens
        configuracaoImagens = ConfigGeral.configuracaoImagens(cdEmpresa);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Read once per created holder and false when the key was never saved, so toggling the
        // preference only affects holders created afterwards.
        mostrarImagens = preferences.getBoolean(configuracaoImagens, false);

        return new ViewHolder(view, mostrarImagens);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rebinding a recycled holder reruns setItem, which restarts the image load for the new
        // item.
        holder.setItem(listaProdutos.get(position), cdEmpresa);
    }

    @Override
    public int getItemCount() {
        return listaProdutos.size();
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Fixed at creation from the image preference; decides whether setItem shows the image and
         * separator and starts a load.
         */
        private final boolean mostrarImagem;

        private final ImageView imvCor;
        private final TextView tvCodigo, tvDescricao;
        private final View vieSeparatorCor;

        public ViewHolder(View itemView, boolean mostrarImagem) {
            super(itemView);
            this.mostrarImagem = mostrarImagem;
            this.imvCor = (ImageView) itemView.findViewById(R.id.imv_cor);
            this.tvCodigo = (TextView) itemView.findViewById(R.id.tv_cd_cor);
            this.tvDescricao = (TextView) itemView.findViewById(android.R.id.text1);
            this.vieSeparatorCor = itemView.findViewById(R.id.vie_separator_cor);
        }

        private void setItem(final ProdutoCor produtoCor, int cdEmpresa) {
            tvCodigo.setText(String.valueOf(produtoCor.getCodigo()));

            //a empresa 2 mostra a descrição da cor junto com o codigo de barras,
            //as demais mostram apenas o codigo de barras
            if (cdEmpresa == 2) {
                tvDescricao.setText(produtoCor.getDescricao());
                tvDescricao.append("\n");
                tvDescricao.append(produtoCor.getCodBarras());
            } else {
                tvDescricao.setText(produtoCor.getCodBarras());
            }

            if (mostrarImagem) {
                imvCor.setVisibility(View.VISIBLE);
                vieSeparatorCor.setVisibility(View.VISIBLE);
                final ListAdapterCoresProduto.ImageLoaderTask tarefa =
                        new ListAdapterCoresProduto.ImageLoaderTask(produtoCor, imvCor, cdEmpresa,
                                getAdapterPosition()
                        );
                // A recycled view may still carry the task started for its previous item;
                // cancelling it stops that task's onPostExecute, and replacing the tag makes any
                // result that still arrives be ignored.
                final Object tarefaAnterior = imvCor.getTag();
                if (tarefaAnterior instanceof ListAdapterCoresProduto.ImageLoaderTask) {
                    ((ListAdapterCoresProduto.ImageLoaderTask) tarefaAnterior).cancel(false);
                }
                // The tag marks this task as the current one, which onPostExecute checks before
                // touching the view.
                imvCor.setTag(tarefa);
                // THREAD_POOL_EXECUTOR lets several rows decode in parallel instead of queuing on
                // AsyncTask's serial default executor.
                tarefa.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // GONE removes the image and separator from layout, so the row collapses to its
                // text.
                imvCor.setVisibility(View.GONE);
                vieSeparatorCor.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads one color image off the UI thread and applies it only if its view still belongs to
     * this task.
     */
    private static class ImageLoaderTask extends AsyncTask<Void, Void, Bitmap> {

        private final String src;
        private final int empresa;
        private final int posicao;
        private final ProdutoCor produtoCor;
        /**
         * Held weakly so a pending task does not keep the row's view reachable; onPostExecute
         * drops the result once it is cleared.
         */
        private final WeakReference<ImageView> wrImvCor;

        public ImageLoaderTask(
                final ProdutoCor produtoCor,
                ImageView imvCor,
                int empresa,
                int posicao
        ) {
            this.produtoCor = produtoCor;
            wrImvCor = new WeakReference<>(imvCor);
            this.empresa = empresa;
            this.posicao = posicao;

            final ContextWrapper cw = new ContextWrapper(imvCor.getContext());
            // The files directory is resolved at construction and only its path string is kept for
            // doInBackground.
            src = cw.getFilesDir().toString();
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            String path;
            Bitmap bitmap = null;

            // Only codes 1, 2 and 43 map to a folder, and any other code leaves bitmap null.
            // Example: code 2, path name P, color 7 gives <files
            // dir>/SAVmobile/imagens/02/produtos/P/cores/7.jpg. decodeFile also returns null for a
            // missing or undecodable file.
            switch (empresa) {
                case 1:
                    path = src + "/SAVmobile/imagens/01/produtos/" + produtoCor.getProdutoPathName()
                            + "/cores/" + produtoCor.getCodigo() + ".jpg";
                    bitmap = BitmapFactory.decodeFile(path);
                    break;
                case 2:
                    path = src + "/SAVmobile/imagens/02/produtos/" + produtoCor.getProdutoPathName()
                            + "/cores/" + produtoCor.getCodigo() + ".jpg";
                    bitmap = BitmapFactory.decodeFile(path);
                    break;
                case 43:
                    path = src + "/SAVmobile/imagens/43/produtos/" + produtoCor.getProdutoPathName()
                            + "/cores/" + produtoCor.getCodigo() + ".jpg";
                    bitmap = BitmapFactory.decodeFile(path);
                    break;
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            final ImageView imvCor = wrImvCor.get();
            // Skips the result if the view was collected or was rebound to a newer task in the
            // meantime.
            if (imvCor == null || imvCor.getTag() != this) {
                return;
            }
            final Context context = imvCor.getContext();

            if (bitmap != null) {
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.
                        create(context.getResources(), bitmap);
                roundedBitmapDrawable.setCornerRadius(15.0f);
                roundedBitmapDrawable.setAntiAlias(true);

                imvCor.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imvCor.setImageDrawable(roundedBitmapDrawable);
                // The click decodes the same file again on the UI thread at click time and shows
                // it stretched to fill the dialog's image view.
                imvCor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // inflate the layout of the popup window
                        View popupView = View.inflate(context, R.layout.full_image_dialog, null);

                        Bitmap zoomBitmap = null;
                        switch (empresa) {
                            case 1:
                                zoomBitmap = BitmapFactory.decodeFile(
                                        src + "/SAVmobile/imagens/01/produtos/" +
                                                produtoCor.getProdutoPathName() + "/cores/" + produtoCor.getCodigo()
                                                + ".jpg");
                                break;
                            case 2:
                                zoomBitmap = BitmapFactory.decodeFile(
                                        src + "/SAVmobile/imagens/02/produtos/" +
                                                produtoCor.getProdutoPathName() + "/cores/" + produtoCor.getCodigo()
                                                + ".jpg");
                                break;
                            case 43:
                                zoomBitmap = BitmapFactory.decodeFile(
                                        src + "/SAVmobile/imagens/43/produtos/" +
                                                produtoCor.getProdutoPathName() + "/cores/" + produtoCor.getCodigo()
                                                + ".jpg");
                                break;
                        }

                        ImageView zoomImageView = (ImageView) popupView.findViewById(R.id.image_zoom);
                        zoomImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        zoomImageView.setImageBitmap(zoomBitmap);
                        final AlertDialog.Builder alert = new AlertDialog.Builder(context, R.style.ImageDialogPequeno);
                        alert.setView(popupView);
                        alert.create().show();

                    }
                });
            } else {
                //colocando a imagem padrão dos recursos caso o bitmap seja nulo
                imvCor.setScaleType(ImageView.ScaleType.CENTER);
                // Null covers a missing or undecodable file and an unsupported company code. The
                // click listener is cleared so a recycled view stops opening the previous item's
                // image.
                imvCor.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.ic_sem_imagem_b));
                imvCor.setOnClickListener(null);
            }
        }
    }
}

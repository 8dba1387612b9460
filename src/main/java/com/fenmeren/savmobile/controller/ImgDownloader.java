/*
 * Brings the local product images up to date through a chain of asynchronous OkHttp calls.
 * requisitar posts the stored image dates as a JSON array and saves the reply as a guide file.
 * baixar parses that guide and downloads the tar.gz named by its download_id, and descompactar
 * unpacks it into a scratch folder. reorganizar then moves each image and its colour images into
 * the company's image folder and records the new date in the database. inRunning stays true from
 * requisitar until the chain ends; after the first request, every step and listener call runs on
 * OkHttp's callback thread.
 */
package com.fenmeren.savmobile.controller;

import android.content.Context;
import android.content.ContextWrapper;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.model.AtualizaImagem;
import com.fenmeren.savmobile.model.dao.CommonDao;
import com.fenmeren.savmobile.view.ColorBarActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import org.apache.commons.compress.archivers.ArchiveException;
import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.utils.IOUtils;
import org.json.JSONArray;

class ImgDownloader {
    /**
     * Both templates take a service path segment and the company code. The first also takes a size
     * code (2 for the big layout, 1 otherwise); the second takes a download id.
     */
    private static final String BASE_LINK_SOLICITAR = "http://syncserver.example:8086/%s/sincroniza/preparar/%d/%d",
            BASE_LINK_BAIXAR = "http://syncserver.example:8086/%s/sincroniza/imagens/download/%d/%s";
    private static final Locale LOCALE = new Locale("pt", "BR");
    /**
     * All four are under the app's private files dir: the unpack scratch folder, the guide JSON,
     * the downloaded archive, and the final per-company product image folder.
     */
    private final File fileDiretorio, arquivoBase, arquivoTarGz, diretorioImagens;
    private final OnActionListener onActionStartedListener, onActionDoneListener;
    private final CommonDao commonDao;
    private final ArrayList<AtualizaImagem> imagens;
    private final BackProgressListener backProgressListener;
    private final String urlTarGZ, urlImagens;
    private final int cdEmpresa;
    private final boolean imgGrande;
    /**
     * True from requisitar until the chain ends or fails at a request, a file write or unpacking;
     * callers read it through isRunning.
     */
    private boolean inRunning = false;
    /**
     * Filled by baixar from the guide file and read by reorganizar; it is null before the guide
     * has been parsed.
     */
    private GuiaGeral guiaGeral;

    public ImgDownloader(Context context, CommonDao commonDao, OnActionListener onActionStartedListener, OnActionListener onActionDoneListener, BackProgressListener backProgressListener) {
        this.commonDao = commonDao;
        // The image list is read once here, so requisitar posts the dates as they stood when this
        // object was built.
        this.imagens = commonDao.buscarDataImagemProdutos();
        this.cdEmpresa = ColorBarActivity.getCdEmpresa(context);
        this.onActionStartedListener = onActionStartedListener;
        this.onActionDoneListener = onActionDoneListener;
        this.backProgressListener = backProgressListener;
        final String baseDir = new ContextWrapper(context).getFilesDir().toString();
        imgGrande = context.getResources().getBoolean(R.bool.is_big_layout);
        // Passing "%s" as the last argument leaves a literal %s at the end of urlTarGZ. baixar
        // later fills it with the download id from the guide.
        this.urlTarGZ = String.format(LOCALE, BASE_LINK_BAIXAR, "SincSav_v330", ColorBarActivity.getCdEmpresa(context), "%s");
        this.urlImagens = String.format(LOCALE, BASE_LINK_SOLICITAR, "SincSav_v330", this.cdEmpresa, imgGrande ? 2 : 1);
        this.fileDiretorio = new File(baseDir + "/descompactado");
        this.arquivoBase = new File(baseDir + "/sav_imgs_detalhes.json");
        this.arquivoTarGz = new File(baseDir + "/sav_imgs_detalhes.tar.gz");
        // %02d pads the company code, so company 7 uses SAVmobile/imagens/07/produtos under the
        // files dir.
        diretorioImagens = new File(String.format(LOCALE, "%s/SAVmobile/imagens/%02d/produtos", baseDir, this.cdEmpresa));
    }

    public boolean isRunning() {
        return inRunning;
    }

    /**
     * Moves each unpacked image from the scratch folder into diretorioImagens and then ends the
     * run. Progress counts images, not bytes: with three entries it reports 1 of 3, then 2 of 3,
     * then 3 of 3 marked done.
     */
    private void reorganizar() {
        if (backProgressListener != null) backProgressListener.msg("Reorganizando imagens...");
        // Images are looked for under SAV/<company code> inside the unpacked folder.
        final File pastaTemp = new File(fileDiretorio, String.format(LOCALE, "/SAV/%d", cdEmpresa));
        int i = 0;
        for (GuiaImagem itgi : guiaGeral.getImg_array()) {
            i++;
            if (backProgressListener != null)
                backProgressListener.progress(i, guiaGeral.getImg_array().size(), i == guiaGeral.getImg_array().size());
            // The source picks the size folder that matches the layout. On a big layout, image
            // 1234567 comes from 1234567/375x375/1234567.jpg and goes to 1234567/1234567.jpg in
            // diretorioImagens.
            final String formatFile = String.format("%s/%s/%s.jpg", itgi.img, imgGrande ? "375x375" : "275x275", itgi.img);
            final File pastaImagem = new File(diretorioImagens, String.valueOf(itgi.img));
            final File fileJpg = new File(diretorioImagens, String.format("%s/%s.jpg", itgi.img, itgi.img));
            final File fileSavJpg = new File(pastaTemp, formatFile);
            // Entries with a null name, or with any path that resolves outside its base folder,
            // are skipped without touching a file.
            if (itgi.img == null || !dentroDe(diretorioImagens, pastaImagem)
                    || !dentroDe(diretorioImagens, fileJpg) || !dentroDe(pastaTemp, fileSavJpg))
                continue;
            //Delete a imagem antiga:
            if (SAVUtils.deleteRecursive(pastaImagem)) {

                // Reached only when deleteRecursive reported success for the old image folder,
                // which is then re-created before the rename.
                if (!fileJpg.getParentFile().exists()) fileJpg.getParentFile().mkdirs();//Cria a pasta caso não exista
                // The database date is updated only when the rename succeeded, so a failed move
                // keeps the old date.
                if (fileSavJpg.renameTo(fileJpg))//Renomeia a imagem vinda do servidor. Exemplo: 1234567.jpg
                    commonDao.atualizaDataImgProduto(itgi.img, itgi.data);
                // Colour images are moved even if the main rename failed. Each one gets the same
                // containment checks, and a failed rename is ignored.
                if (itgi.cores != null)
                    for (GuiaImageCor itgic : itgi.cores) {//Imagens das cores
                        File cor = new File(pastaTemp, String.format("%s/cores/%s", itgi.img, itgic.img));
                        File desti = new File(diretorioImagens, String.format("%s/cores/%s", itgi.img, itgic.img));
                        if (!dentroDe(pastaTemp, cor) || !dentroDe(diretorioImagens, desti)) continue;
                        if (!desti.getParentFile().exists()) desti.getParentFile().mkdirs();//Cria a pasta caso não exista
                        cor.renameTo(desti);
                    }
            }
        }
        // Removes the whole scratch folder, including anything left unmoved, before signalling the
        // end.
        SAVUtils.deleteRecursive(fileDiretorio);
        onActionDoneListener.execute();
        inRunning = false;
    }

    /**
     * True only when arquivo resolves strictly inside base. The appended separator stops the base
     * itself, or a sibling such as base2, from matching. Canonical paths resolve .. segments, so
     * base/x/../../y lands outside and returns false. An IOException while resolving counts as
     * outside.
     */
    private static boolean dentroDe(File base, File arquivo) {
        try {
            return arquivo.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Runs on the download callback thread. It gunzips the archive, untars the result into the
     * same scratch folder, deletes both archive files (falling back to deleteOnExit) and hands
     * over to reorganizar. Any I/O or archive error is logged and ends the run without
     * reorganizing.
     */
    private void descompactar() {
        if (backProgressListener != null) {
            // A 0-of-0 report marked done replaces the byte progress of the download, since
            // unpacking reports none of its own.
            backProgressListener.progress(0, 0, true);
            backProgressListener.msg("Descompactando imagens...");
        }
        File file;
        try {
            file = unGzip(arquivoTarGz, fileDiretorio);
            unTar(file, fileDiretorio);
            if (!file.delete()) file.deleteOnExit();
            if (!arquivoTarGz.delete()) arquivoTarGz.deleteOnExit();
            reorganizar();
        } catch (IOException | ArchiveException e) {
            Logger.getLogger(ImgDownloader.class.getName()).log(Level.SEVERE, null, e);
            inRunning = false;
            onActionDoneListener.execute();
        }
    }

    /**
     * Second step, called from requisitar's callback once the guide is on disk. Gson maps the JSON
     * keys download_id, img_array, data, img and cores to the guide classes by field name, then
     * the archive is fetched asynchronously.
     */
    private void baixar() throws IOException {
        if (backProgressListener != null)
            backProgressListener.msg("Fazendo download das imagens...");
        final JsonReader jsonReader = new JsonReader(new FileReader(arquivoBase));
        try {
            guiaGeral = new Gson().fromJson(jsonReader, GuiaGeral.class);
        } finally {
            jsonReader.close();
        }

        // Progress is forwarded only when the length is known, so a body of unknown length (-1)
        // reports nothing.
        final ProgressListener progressListener = new ProgressListener() {
            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                if (contentLength > 0 && backProgressListener != null)
                    backProgressListener.progress(bytesRead, contentLength, done);
            }
        };

        // The network interceptor wraps each response body, so bytes are counted while gravar
        // reads them.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(90, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.MINUTES)
                .readTimeout(10, TimeUnit.MINUTES)
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response originalResponse = chain.proceed(chain.request());
                        return originalResponse.newBuilder()
                                .body(new ProgressResponseBody(originalResponse.body(), progressListener))
                                .build();
                    }
                })
                .build();

        final Request request = new Request.Builder()
                .addHeader("Content-Type", "application/json")
                .url(String.format(urlTarGZ, guiaGeral.download_id))
                .get()
                .build();

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

                e.printStackTrace();
                inRunning = false;
                onActionDoneListener.execute();
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {

                // On a non-success status the body is closed and the run ended before throwing, so
                // nothing further is written or unpacked.
                if (!response.isSuccessful()) {
                    if (response.body() != null) response.body().close();
                    inRunning = false;
                    onActionDoneListener.execute();
                    throw new IOException("Unexpected code " + response);
                }

                ResponseBody body = response.body();

                if (body != null) {
                    // The archive is written in full before unpacking starts.
                    gravar(body, arquivoTarGz);

                    descompactar();
                }
            }
        });
    }

    /**
     * Starts the chain. It sets inRunning and fires onActionStartedListener before any network
     * work, so callers see the run as started at once.
     */
    public void requisitar() {//Requisição do download para baixar as imagens do servidor
        if (backProgressListener != null) backProgressListener.msg("Validação de imagens...");
        inRunning = true;
        onActionStartedListener.execute();

        final ProgressListener progressListener = new ProgressListener() {
            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                if (contentLength > 0 && backProgressListener != null)
                    backProgressListener.progress(bytesRead, contentLength, done);
            }
        };

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.MINUTES)
                .readTimeout(10, TimeUnit.MINUTES)
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response originalResponse = chain.proceed(chain.request());
                        return originalResponse.newBuilder()
                                .body(new ProgressResponseBody(originalResponse.body(), progressListener))
                                .build();
                    }
                })
                .build();

        JSONArray jsonArray = new JSONArray();
        // One JSON object per stored image, built by AtualizaImagem.toJson; an empty list posts
        // [].
        for (AtualizaImagem ai : imagens) jsonArray.put(ai.toJson());

        final RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json;charset=utf-8"),
                jsonArray.toString());

        final Request request = new Request.Builder()
                .addHeader("Content-Type", "application/json")
                .url(urlImagens)
                .post(requestBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                inRunning = false;
                onActionDoneListener.execute();
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                if (!response.isSuccessful()) {
                    if (response.body() != null) response.body().close();
                    inRunning = false;
                    onActionDoneListener.execute();
                    throw new IOException("Unexpected code " + response);
                }

                ResponseBody body = response.body();

                if (body != null) {
                    // The guide is saved first because baixar reads it back from arquivoBase.
                    gravar(body, arquivoBase);

                    baixar();
                }
            }
        });
    }

    /**
     * Writes a downloaded body to the file. A read or write error ends the run, as a failed
     * request does, and is then thrown on.
     */
    private void gravar(ResponseBody body, File arquivo) throws IOException {
        // Copies in 4096-byte chunks until read returns -1. FileOutputStream truncates, so an
        // older guide or archive is replaced rather than appended to.
        byte[] buffer = new byte[4096];
        int len;

        InputStream inputStreamNet = body.byteStream();
        try {
            FileOutputStream outputStreamWriter = new FileOutputStream(arquivo);
            try {
                while ((len = inputStreamNet.read(buffer)) != -1)
                    outputStreamWriter.write(buffer, 0, len);

                outputStreamWriter.flush();
            } finally {
                outputStreamWriter.close();
            }
        } catch (IOException e) {
            inRunning = false;
            onActionDoneListener.execute();
            throw e;
        } finally {
            // The network stream is closed whether or not the write failed.
            inputStreamNet.close();
        }
    }

    /**
     * Writes each regular entry of a plain tar archive under dest, creating parent folders on
     * demand, so directory entries need no work of their own. IOUtils.copy reads tis only to the
     * end of the current entry, so one copy per entry is enough.
     */
    private static void unTar(File file, File dest) throws IOException, ArchiveException {
        InputStream is = new FileInputStream(file);
        try {
            TarArchiveInputStream tis = (TarArchiveInputStream) new ArchiveStreamFactory().createArchiveInputStream("tar", is);
            try {
                TarArchiveEntry entry;
                final String destPath = dest.getCanonicalPath() + File.separator;

                while ((entry = (TarArchiveEntry) tis.getNextEntry()) != null) {
                    final File outputFile = new File(dest, entry.getName());
                    //Ignora entradas que apontariam para fora da pasta de destino
                    if (!outputFile.getCanonicalPath().startsWith(destPath)) continue;
                    if (entry.isDirectory()) {
                    } else {
                        if (!outputFile.getParentFile().exists()) outputFile.getParentFile().mkdirs();
                        OutputStream outputFileStream = new FileOutputStream(outputFile);
                        try {
                            IOUtils.copy(tis, outputFileStream);
                        } finally {
                            outputFileStream.close();
                        }
                    }
                }
            } finally {
                tis.close();
            }
        } finally {
            is.close();
        }
    }

    /**
     * Decompresses inputT into outputD under the same name minus its last three characters, so
     * sav_imgs_detalhes.tar.gz becomes sav_imgs_detalhes.tar. outputD is created first if it is
     * not a directory, and the new file is returned for unTar.
     */
    private File unGzip(File inputT, File outputD) throws IOException {
        if (!outputD.isDirectory()) outputD.mkdirs();
        final File outputJson = new File(outputD, inputT.getName().substring(0, inputT.getName().length() - 3));
        final GZIPInputStream gzipIn = new GZIPInputStream(new FileInputStream(inputT));
        try {
            final FileOutputStream out = new FileOutputStream(outputJson);
            try {
                IOUtils.copy(gzipIn, out);
            } finally {
                out.close();
            }
        } finally {
            gzipIn.close();
        }

        return outputJson;
    }

    /**
     * Callback for the start and end of a run. It is called on whatever thread reaches that point,
     * which after requisitar is OkHttp's.
     */
    public interface OnActionListener {
        void execute();
    }

    /**
     * Receives status text and progress. lido and total are bytes while downloading and image
     * counts while reorganizing, and concluido marks the last report of a phase.
     */
    public interface BackProgressListener {
        void progress(long lido, long total, boolean concluido);

        void msg(String mensagem);
    }

    /**
     * Byte-level callback fed by ProgressResponseBody and adapted to BackProgressListener in
     * requisitar and baixar.
     */
    interface ProgressListener {
        void update(long bytesRead, long contentLength, boolean done);
    }

    /**
     * Shape of the guide JSON: the id that goes into the archive URL, and one entry per image to
     * move.
     */
    private static class GuiaGeral {
        private String download_id;
        private ArrayList<GuiaImagem> img_array;

        public GuiaGeral() {
        }

        public String getDownload_id() {
            return download_id;
        }

        public void setDownload_id(String download_id) {
            this.download_id = download_id;
        }

        public ArrayList<GuiaImagem> getImg_array() {
            return img_array;
        }

        public void setImg_array(ArrayList<GuiaImagem> img_array) {
            this.img_array = img_array;
        }
    }

    /**
     * One image in the guide: its name, which is also its folder name; the date stored after a
     * successful move; and optional colour images.
     */
    private static class GuiaImagem {
        private long data;
        private String img;
        private ArrayList<GuiaImageCor> cores;

        public long getData() {
            return data;
        }

        public void setData(long data) {
            this.data = data;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public ArrayList<GuiaImageCor> getCores() {
            return cores;
        }

        public void setCores(ArrayList<GuiaImageCor> cores) {
            this.cores = cores;
        }
    }

    /**
     * A colour image file name, used as-is under the image's cores folder; toString appends a
     * semicolon.
     */
    private class GuiaImageCor {
        private String img;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        @Override
        public String toString() {
            return img + ";";
        }
    }

    /**
     * Passes type and length through from the wrapped body and counts bytes as the caller reads
     * its source.
     */
    private static class ProgressResponseBody extends ResponseBody {
        private final ResponseBody responseBody;
        private final ProgressListener progressListener;
        private BufferedSource bufferedSource;

        ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
            this.responseBody = responseBody;
            this.progressListener = progressListener;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Built once and cached, so every reader shares one counter and the wrapped source is
            // wrapped only once.
            if (bufferedSource == null)
                bufferedSource = Okio.buffer(source(responseBody.source()));
            return bufferedSource;
        }

        private Source source(Source source) {
            return new ForwardingSource(source) {
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    // -1 marks end of stream: it adds nothing to the total and is reported as
                    // done. For example, chunks of 8192 and 1808 from a 10000-byte body report
                    // 8192, then 10000, then 10000 with done true.
                    long bytesRead = super.read(sink, byteCount);
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    progressListener.update(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                    return bytesRead;
                }
            };
        }
    }
}

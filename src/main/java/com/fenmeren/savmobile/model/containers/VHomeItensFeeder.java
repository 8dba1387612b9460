/*
 * Builds the lists of home-screen items for three pages: system, queries and main. Each item is a
 * CIntentHomeItem holding a title, a subtitle, an icon, and either an Intent that opens an
 * activity directly or a Callback that runs with a Context when tapped. Each page method fills its
 * list in display order. It then walks the list and adds the extras empresa and codigo to each
 * item whose Intent is non-null. Callback items skip that step, and only the promotions callback
 * adds those extras itself. The private helpers at the end start the remote-support app if it is
 * installed, or otherwise send the user to its store page.
 */
package com.fenmeren.savmobile.model.containers;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.fenmeren.savmobile.R;
import com.fenmeren.savmobile.view.ColorBarActivity;
import com.fenmeren.savmobile.view.EstatisticaCota;
import com.fenmeren.savmobile.view.Produtos;
import com.fenmeren.savmobile.view.Sincronizacao;
import com.fenmeren.savmobile.view.VAgendaVisitas;
import com.fenmeren.savmobile.view.VAlbumPromocoes;
import com.fenmeren.savmobile.view.VCadastrarReclamacao;
import com.fenmeren.savmobile.view.VClientes;
import com.fenmeren.savmobile.view.VEmpresaConfig;
import com.fenmeren.savmobile.view.VEstatisticasDeVenda;
import com.fenmeren.savmobile.view.VMeusRoteiros;
import com.fenmeren.savmobile.view.VNotas;
import com.fenmeren.savmobile.view.VPedidos;
import com.fenmeren.savmobile.view.VTitulosEComissoes;
import com.fenmeren.savmobile.view.VVendaPorPeriodo;
import com.fenmeren.savmobile.view.WebViewHelp;
import com.fenmeren.savmobile.view.widgets.dialogs.DialogSobreApp;
import com.fenmeren.savmobile.view.widgets.dialogs.VDialogExportarDB;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * {@link CIntentHomeItem} generator.
 */

public class VHomeItensFeeder {

    /**
     * Fragment tags passed to DialogFragment.show for the export and about dialogs, so that the
     * fragment manager records each dialog under a fixed name.
     */
    private static final String DLG_EXPORT_DB = "dlg_export_db";
    private static final String DLG_SOBRE = "dlg_sobre";

    /**
     * Package name that openTeamViewer hands to startApplication. It is compared, ignoring case,
     * against the packages of installed launcher activities.
     */
    private static final String TEAM_VIEWER_QS = "com.teamviewer.quicksupport.market";

    /**
     * @param context the context
     * @return the ICONS from SistemaFragment
     */
    public static ArrayList<CIntentHomeItem> getSistemaPage(final Context context, final int cdEmpresa, final String codigo) {

        // Items appear on the page in the order they are added here, so reordering these calls
        // reorders the page.
        ArrayList<CIntentHomeItem> intentHomeItems = new ArrayList<>();
        // Remote-support item. Its Intent is null, so the extras loop at the end skips it, and a
        // tap runs openTeamViewer instead.
        intentHomeItems.add(new CIntentHomeItem(
                context.getString(R.string.team_viewer),
                context.getString(R.string.team_viewer_extra),
                R.drawable.ic_acesso_remoto_w,
                null,
                new CIntentHomeItem.Callback() {
                    @Override
                    public void execute(Context context) {
                        openTeamViewer(context);
                    }
                }
        ));
        // Settings opens VEmpresaConfig directly, and its Intent gets the empresa and codigo
        // extras in the loop below.
        intentHomeItems.add(new CIntentHomeItem(
                context.getString(R.string.configuracoes),
                context.getString(R.string.configuracoes_extra),
                R.drawable.ic_configuracoes,
                new Intent(context, VEmpresaConfig.class),
                null
        ));
        intentHomeItems.add(new CIntentHomeItem(
                context.getString(R.string.exportar_dados),
                context.getString(R.string.exportar_dados_extra),
                R.drawable.ic_database_w,
                null,
                new CIntentHomeItem.Callback() {
                    @Override
                    public void execute(Context context) {
                        // The cast assumes the Context is a ColorBarActivity. Any other Context
                        // throws a ClassCastException here, which the catch only prints. First the
                        // newest back-stack entry, if there is one, is popped synchronously, and
                        // then a new transaction is started for the dialog.
                        try {
                            ((ColorBarActivity) context).getSupportFragmentManager().popBackStackImmediate();
                            FragmentTransaction transaction = ((ColorBarActivity) context).getSupportFragmentManager().beginTransaction();
                            VDialogExportarDB vDialogExportarDB = new VDialogExportarDB();
                            vDialogExportarDB.setShowsDialog(true);
                            // show adds the dialog to the transaction under DLG_EXPORT_DB and
                            // commits it.
                            vDialogExportarDB.show(transaction, DLG_EXPORT_DB);
                        } catch (Exception e) {
                            // Failures only reach the stack trace, so the tap then has no visible
                            // effect.
                            e.printStackTrace();
                        }
                    }
                }
        ));
        intentHomeItems.add(new CIntentHomeItem(
                context.getString(R.string.privacidade),
                context.getString(R.string.privacidade_extra),
                R.drawable.ic_livro_w,
                null,
                new CIntentHomeItem.Callback() {
                    @Override
                    public void execute(Context context) {
                        // Plain message dialog for the privacy policy. Passing null as the
                        // listener of the close button makes that button only dismiss the dialog.
                        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        try {
                            builder.setMessage(R.string.politica_de_privacidade_descricao);
                            builder.setTitle(R.string.politica_de_privacidade);
                            builder.setPositiveButton(R.string.fechar, null);
                            builder.create().show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
        ));
        intentHomeItems.add(new CIntentHomeItem(
                context.getString(R.string.avaliar),
                context.getString(R.string.avaliar_detalhes),
                R.drawable.ic_google_play_w,
                null,
                new CIntentHomeItem.Callback() {
                    @Override
                    public void execute(Context context) {
                        // Removes ".debug" and ".v" so that variant builds open the same store
                        // listing. For example, "com.fenmeren.savmobile.debug" becomes
                        // "com.fenmeren.savmobile". String.replace removes every occurrence, not only
                        // a trailing one.
                        Uri uri = Uri.parse("market://details?id=" + context.getPackageName().replace(".debug", "").replace(".v", ""));
                        // ACTION_VIEW on a market URI is resolved by whatever installed app
                        // handles that scheme, usually the store app.
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                        // Flags so that pressing back in the store returns to this application.
                        if (Build.VERSION.SDK_INT >= 21) {
                            // FLAG_ACTIVITY_NEW_DOCUMENT exists only from API 21, so older devices
                            // get just the other two flags. NO_HISTORY keeps the store activity
                            // off the back stack once the user leaves it.
                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        } else {
                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                            );
                        }
                        // If no app handles the market scheme, startActivity throws
                        // ActivityNotFoundException. The catch then opens the web listing with the
                        // same cleaned package id and without the flags set above.
                        try {
                            context.startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName().replace(".debug", "").replace(".v", ""))));
                        }

                    }
                }
        ));
        intentHomeItems.add(new CIntentHomeItem(
                context.getString(R.string.sobre),
                context.getString(R.string.sobre_extra),
                R.drawable.ic_info_w,
                null,
                new CIntentHomeItem.Callback() {
                    @Override
                    public void execute(Context context) {
                        // Same steps as the export item: cast to ColorBarActivity, pop the back
                        // stack, then show the dialog under the DLG_SOBRE tag, printing any
                        // exception.
                        try {
                            ((ColorBarActivity) context).getSupportFragmentManager().popBackStackImmediate();
                            FragmentTransaction transaction = ((ColorBarActivity) context).getSupportFragmentManager().beginTransaction();
                            DialogSobreApp sobreApp = new DialogSobreApp();
                            sobreApp.setShowsDialog(true);
                            sobreApp.show(transaction, DLG_SOBRE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        ));
        // The manual opens WebViewHelp as a direct Intent item, so it gets the company extras
        // below.
        intentHomeItems.add(new CIntentHomeItem(
                context.getString(R.string.manual),
                context.getString(R.string.manual_extra),
                R.drawable.ic_manual_w,
                new Intent(context, WebViewHelp.class),
                null
        ));
        // Only Intent items are changed here. For example, with cdEmpresa 2, the settings and
        // manual activities receive empresa=2 and codigo unchanged, while the five callback items
        // stay as they were. Because the extras go on the stored Intent objects, they are set once
        // here and not on each tap.
        for (final CIntentHomeItem intentHomeItem : intentHomeItems) {
            if (intentHomeItem.getIntent() != null) {
                intentHomeItem.getIntent().putExtra("empresa", cdEmpresa);
                intentHomeItem.getIntent().putExtra("codigo", codigo);
            }
        }
        return intentHomeItems;
    }

    /**
     * @param context the context
     * @return the Array of {@link CIntentHomeItem} for ConsultasFragment
     */
    public static ArrayList<CIntentHomeItem> getConsultasPage(final Context context, final int cdEmpresa, final String codigo) {

        // Query page: five activity items plus one promotions callback that decides at tap time
        // whether there is anything to show.
        ArrayList<CIntentHomeItem> intentHomeItems = new ArrayList<>();
        intentHomeItems.add(new CIntentHomeItem(
                context.getString(R.string.notas),
                context.getString(R.string.notas_extra),
                R.drawable.ic_arquivo_w,
                new Intent(context, VNotas.class),
                null
        ));
        intentHomeItems.add(new CIntentHomeItem(
                context.getString(R.string.titulos),
                context.getString(R.string.titulos_extra),
                R.drawable.ic_documento_w,
                new Intent(context, VTitulosEComissoes.class),
                null
        ));
        intentHomeItems.add(new CIntentHomeItem(
                context.getString(R.string.estatistica_de_cota),
                context.getString(R.string.estatistica_de_cota_extra),
                R.drawable.ic_grafico_pizza_w,
                new Intent(context, EstatisticaCota.class),
                null
        ));
        intentHomeItems.add(new CIntentHomeItem(
                context.getString(R.string.estatisticas_de_venda),
                context.getString(R.string.estatisticas_de_venda_extra),
                R.drawable.ic_grafico_pilha_w,
                new Intent(context, VEstatisticasDeVenda.class),
                null
        ));
        intentHomeItems.add(new CIntentHomeItem(
                context.getString(R.string.estatisticas_venda_por_periodo),
                context.getString(R.string.estatisticas_venda_por_periodo_extra),
                R.drawable.ic_grafico_linha_w,
                new Intent(context, VVendaPorPeriodo.class),
                null
        ));

        // Promotions needs a check at tap time, so it uses a callback and builds its own Intent.
        // It must add the extras itself, because the loop at the end of the method only covers
        // items with a non-null Intent.
        intentHomeItems.add(new CIntentHomeItem(
                context.getString(R.string.promocoes),
                context.getString(R.string.promocoes_extra),
                R.drawable.ic_promo,
                null,
                new CIntentHomeItem.Callback() {
                    @Override
                    public void execute(Context context) {
                        Intent intent = new Intent(context, VAlbumPromocoes.class);
                        // The path is the app's internal files directory plus a folder for each
                        // company, with the code zero-padded to two digits. For example, cdEmpresa
                        // 2 gives .../SAVmobile/imagens/02/promo/, while 12 stays 12. The fixed
                        // pt-BR locale stops the device locale from changing how %02d renders
                        // digits.
                        File directory = new File(
                                new ContextWrapper(context).getFilesDir().toString() +
                                        String.format(new Locale("pt", "BR"), "/SAVmobile/imagens/%02d/promo/", cdEmpresa)
                        );
                        // isDirectory is tested first because listFiles returns null for a path
                        // that does not exist or is not a directory. Any entry at all, file or
                        // subfolder, counts as an active promotion. An empty or missing folder
                        // shows the toast instead.
                        if (directory.isDirectory() && directory.listFiles().length > 0) {
                            intent.putExtra("empresa", cdEmpresa);
                            intent.putExtra("codigo", codigo);
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, R.string.nenhuma_promocao_ativa, Toast.LENGTH_LONG).show();
                        }
                    }
                }
        ));

        // Same extras step as the system page. Here it reaches the five activity items and skips
        // promotions, which already added its extras in its callback.
        for (final CIntentHomeItem intentHomeItem : intentHomeItems) {
            if (intentHomeItem.getIntent() != null) {
                intentHomeItem.getIntent().putExtra("empresa", cdEmpresa);
                intentHomeItem.getIntent().putExtra("codigo", codigo);
            }
        }
        return intentHomeItems;

    }

    /**
     * @param context the context
     * @return the Array of {@link CIntentHomeItem} for PrincipalFragment
     */
    public static ArrayList<CIntentHomeItem> getPrincipalPage(final Context context, final int cdEmpresa, final String codigo) {

        // Main page. Every item here carries an Intent, so every item gets the company extras at
        // the end.
        ArrayList<CIntentHomeItem> icons = new ArrayList<>();
        icons.add(new CIntentHomeItem(
                context.getString(R.string.clientes),
                context.getString(R.string.clientes_extra),
                R.drawable.ic_pessoas_w,
                new Intent(context, VClientes.class),
                null
        ));
        icons.add(new CIntentHomeItem(
                context.getString(R.string.pedidos),
                context.getString(R.string.pedidos_extra),
                R.drawable.ic_carrinho_w,
                new Intent(context, VPedidos.class),
                null
        ));
        icons.add(new CIntentHomeItem(
                context.getString(R.string.produtos),
                context.getString(R.string.produtos_extra),
                R.drawable.ic_caixa_w,
                new Intent(context, Produtos.class),
                null
        ));
        icons.add(new CIntentHomeItem(
                context.getString(R.string.sincronizacao),
                context.getString(R.string.sincronizacao_extra),
                R.drawable.ic_planeta_w,
                new Intent(context, Sincronizacao.class),
                null));

        // Cadastro de reclamação apenas para a empresa 1
        if (cdEmpresa == 1) {
            // The claim item sits between synchronization and routes. Company 1 therefore sees
            // seven items, and any other company sees six, with routes and visits moved one
            // position earlier.
            icons.add(new CIntentHomeItem(
                    context.getString(R.string.cadastro_reclamacao),
                    context.getString(R.string.cadastro_reclamacao_extra),
                    R.drawable.ic_obs_w,
                    new Intent(context, VCadastrarReclamacao.class),
                    null
            ));
        }
        icons.add(new CIntentHomeItem(
                context.getString(R.string.roteiros),
                context.getString(R.string.meus_roteiros_extra),
                R.drawable.ic_mapa_w,
                new Intent(context, VMeusRoteiros.class),
                null
        ));
        icons.add(new CIntentHomeItem(
                context.getString(R.string.registro_de_visitas),
                context.getString(R.string.agenda_de_visitas_extra),
                R.drawable.ic_cartao_contato_w,
                new Intent(context, VAgendaVisitas.class),
                null
        ));

        // No item on this page is a callback, so this loop reaches every entry in icons.
        for (final CIntentHomeItem intentHomeItem : icons) {
            if (intentHomeItem.getIntent() != null) {
                intentHomeItem.getIntent().putExtra("empresa", cdEmpresa);
                intentHomeItem.getIntent().putExtra("codigo", codigo);
            }
        }

        return icons;
    }

    /**
     * Queries every activity that answers MAIN with the LAUNCHER category and launches the first
     * one whose package equals packageName, ignoring case. If none matches, or anything in the try
     * throws, including the launch itself, the store page for packageName is opened instead.
     */
    private static void startApplication(String packageName, Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // This Intent only serves as the query pattern. Its NO_ANIMATION flag is not carried
            // into the launch, because launchComponent builds a fresh Intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            PackageManager mPackMan = context.getPackageManager();
            // Flags 0 apply no extra match filtering, so all launcher activities visible to this
            // app are returned.
            List<ResolveInfo> mPackages = mPackMan.queryIntentActivities(intent, 0);

            for (ResolveInfo packageInfo : mPackages) {
                if (packageInfo.activityInfo.packageName.equalsIgnoreCase(packageName)) {
                    launchComponent(packageInfo.activityInfo.packageName, packageInfo.activityInfo.name, context);
                    // Returning here stops the fall-through to showInMarket once a matching
                    // activity has been started. If a package has several launcher activities,
                    // only the first one in the list is used.
                    return;
                }
            }
            // Not installed, open it in the market
            showInMarket(packageName, context);
        } catch (Exception e) {
            // Something went wrong, try to open it in the market
            showInMarket(packageName, context);
        }
    }

    /**
     * Fixed entry point used by the remote-support item's callback, so the package name stays in
     * one constant.
     */
    private static void openTeamViewer(Context context) {
        startApplication(TEAM_VIEWER_QS, context);
    }

    /**
     * Starts an installed app's launcher activity by its explicit package and class name. NEW_TASK
     * lets this start from a Context that is not an Activity and opens the app in its own task.
     * setFlags replaces any earlier flags on this Intent rather than adding to them.
     */
    private static void launchComponent(
            String packageName,
            String activityName, Context context) {
        Intent componentIntent = new Intent(Intent.ACTION_MAIN);
        componentIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        componentIntent.setComponent(new ComponentName(packageName, activityName));
        componentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(componentIntent);
    }

    /**
     * Opens the store listing for packageName through the market scheme. NEW_TASK is set for the
     * same reason as in launchComponent, since this can be reached from any Context passed to
     * startApplication.
     */
    private static void showInMarket(String packageName, Context context) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(myIntent);
    }


}

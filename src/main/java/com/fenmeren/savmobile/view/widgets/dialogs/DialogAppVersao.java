package com.fenmeren.savmobile.view.widgets.dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.fenmeren.savmobile.R;

/**
 * Shown after a sync when the server reports a newer app version: asks the representative to
 * update the app and opens its page in the store.
 */
public class DialogAppVersao extends VDialog {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        final Context context = requireActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.nova_versao);
        builder.setMessage(R.string.nova_versao_msg);
        builder.setPositiveButton(R.string.atualizar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Same store page as the home item "avaliar".
                String pacote = context.getPackageName().replace(".debug", "").replace(".v", "");
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pacote)));
                } catch (ActivityNotFoundException e) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + pacote)));
                }
            }
        });
        builder.setNegativeButton(R.string.fechar, null);
        return builder.create();
    }
}

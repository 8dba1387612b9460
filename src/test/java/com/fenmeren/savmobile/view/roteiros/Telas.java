package com.fenmeren.savmobile.view.roteiros;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** What the screens of the route and complaint tests show. */
public final class Telas {

    private Telas() {
    }

    /** Lays the list out and reads a text of the row at posicao. */
    public static String texto(RecyclerView rv, int posicao, int id) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        return ((TextView) rv.findViewHolderForAdapterPosition(posicao).itemView.findViewById(id)).getText().toString();
    }

    /** Whether some view of the activity's window (a Snackbar's too) shows texto. */
    public static boolean mostra(Activity activity, String texto) {
        shadowOf(Looper.getMainLooper()).idle();
        return mostra(activity.getWindow().getDecorView(), texto);
    }

    /** Whether the last dialog shown is open and shows texto. */
    public static boolean dialogoMostra(String texto) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        return dialogo != null && dialogo.isShowing() && mostra(dialogo.getWindow().getDecorView(), texto);
    }

    private static boolean mostra(View v, String texto) {
        if (v instanceof TextView && texto.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (mostra(((ViewGroup) v).getChildAt(i), texto)) return true;
            }
        }
        return false;
    }
}

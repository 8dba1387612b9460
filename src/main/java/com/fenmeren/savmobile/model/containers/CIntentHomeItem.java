/*
 * Groups the values for one selectable item: two text fields, an int icon code, an Intent and a
 * Callback that receives a Context when executed. Every field except the callback can be replaced
 * after construction.
 */
package com.fenmeren.savmobile.model.containers;

import android.content.Context;
import android.content.Intent;

public class CIntentHomeItem {

    private String dsAtividade;
    private String dsExtra;
    private int cdIcone;
    private Intent intent;
    /**
     * Final, so the action set at construction cannot be swapped later, unlike the intent.
     */
    private final Callback callback;

    public CIntentHomeItem(String dsAtividade, String dsExtra, int cdIcone, Intent intent,
                           Callback callback) {
        this.dsAtividade = dsAtividade;
        this.dsExtra = dsExtra;
        this.cdIcone = cdIcone;
        this.intent = intent;
        this.callback = callback;
    }

    public Callback getCallback() {
        return callback;
    }

    public String getDsAtividade() {
        return dsAtividade;
    }

    public String getDsExtra() {
        return dsExtra;
    }

    public void setDsExtra(String dsExtra) {
        this.dsExtra = dsExtra;
    }

    public void setDsAtividade(String dsAtividade) {
        this.dsAtividade = dsAtividade;
    }

    public int getCdIcone() {
        return cdIcone;
    }

    public void setCdIcone(int cdIcone) {
        this.cdIcone = cdIcone;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    /**
     * Lets the item's owner run code with a Context; nothing in this class invokes it.
     */
    public interface Callback{
        public void execute(Context context);
    }

}

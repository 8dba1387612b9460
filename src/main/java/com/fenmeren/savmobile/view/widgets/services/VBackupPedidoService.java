/*
 * Runs a bound service that, every 22 seconds, asks a registered handler for a JSON backup, writes
 * it to a private app file and updates an ongoing notification. onBind builds the notification,
 * starts the repeating BackupTimerTask on a new pool, and returns a binder through which clients
 * reach the service and call setvBackupExecutionHandler. That setter needs onBind to have run
 * first, since it uses timerTask and mBuilder. The service and the task share one builder and
 * synchronize on it before changing its text. onDestroy clears the handler, stops the schedule and
 * pool, and removes the notification.
 */
package com.fenmeren.savmobile.view.widgets.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonObject;
import com.fenmeren.savmobile.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class VBackupPedidoService extends Service {

    /**
     * Same value as BackupTimerTask's own constant, so the service and the task post to the same
     * notification, and onDestroy cancels it.
     */
    private final static int ID_NOTIFICACAO = 105;

    /**
     * Period between backup runs. The first run starts immediately because the initial delay is 0.
     */
    private final static int SEGUNDOS = 22;
    private final static String CHANNEL_ID = "ch_sav_id";
    private final Locale locale = new Locale("pt", "BR");
    private final VPedidoBinder mBinder = new VPedidoBinder();
    private final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy 'as' HH:mm:ss", locale);
    private NotificationCompat.Builder mBuilder;
    private VBackupExecutionHandler vBackupExecutionHandler;
    private ScheduledFuture schedule;
    private ScheduledThreadPoolExecutor scheduledExecutorService;
    private BackupTimerTask timerTask;

    public VBackupPedidoService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind creates its own pool. The pool and the returned future are kept, and onDestroy
        // cancels and shuts down through them.
        scheduledExecutorService = (ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(3);
        final NotificationManager notificationManager = (NotificationManager)
                getSystemService(NOTIFICATION_SERVICE);

        // Built once and reused on later binds. Each task gets this same instance, so text set by
        // one side is seen by the other.
        if (mBuilder == null) {
            mBuilder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                    .setSmallIcon(R.drawable.app_icon)
                    .setContentTitle(getString(R.string.servico_de_backups_dos_sav))
                    .setContentText(getString(R.string.servico_de_backups_dos_sav_obs))
                    .setOngoing(true);
        }

        // With no handler yet, the default descriptive text stays. With backup active but no
        // recorded date, the text is left unchanged.
        if (vBackupExecutionHandler != null) {
            final Date dtUltimoBkp = vBackupExecutionHandler.getDtUltimoBkp();
            if (vBackupExecutionHandler.isModoBackupAtivo()){
                if (dtUltimoBkp != null)
                    mBuilder.setContentText(String.format(getString(R.string.ultimo_backup), sdf.format(dtUltimoBkp)));
            }else{
                mBuilder.setContentText(getString(R.string.backup_desativado));
            }
        }

        // From API 26 on, a notification shows only on a channel that exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.servico_de_backups_dos_sav), NotificationManager.IMPORTANCE_LOW));
        // Posted before scheduling, so the notification shows even before the first backup
        // completes.
        notificationManager.notify(ID_NOTIFICACAO, mBuilder.build());

        timerTask = new BackupTimerTask(getApplicationContext(), mBuilder, vBackupExecutionHandler);
        // At a fixed rate, a run that takes longer than 22 seconds delays the next one rather than
        // overlapping it. If a run throws, all later runs are suppressed.
        schedule = scheduledExecutorService
                .scheduleAtFixedRate(timerTask, 0, SEGUNDOS, TimeUnit.SECONDS);
        return mBinder;
    }

    /**
     * Swaps the handler in both the service and the running task. A null argument only clears
     * references and leaves the notification as it is.
     */
    public void setvBackupExecutionHandler(VBackupExecutionHandler vBackupExecutionHandler) {
        this.vBackupExecutionHandler = vBackupExecutionHandler;
        timerTask.setvBackupExecutionHandler(vBackupExecutionHandler);

        if (vBackupExecutionHandler != null) {
            // Locks the builder shared with BackupTimerTask.run, so text changes and build calls
            // from the two threads don't interleave.
            synchronized (mBuilder) {
            final Date dtUltimoBkp = vBackupExecutionHandler.getDtUltimoBkp();
            if (vBackupExecutionHandler.isModoBackupAtivo()){
                if (dtUltimoBkp != null)
                    mBuilder.setContentText(String.format(getString(R.string.ultimo_backup), sdf.format(dtUltimoBkp)));
            }else{
                mBuilder.setContentText(getString(R.string.backup_desativado));
            }
            final NotificationManager notificationManager = (NotificationManager)
                    getSystemService(NOTIFICATION_SERVICE);
            // Posts only when there is something to show: an active mode with a known date, or the
            // disabled message.
            if (vBackupExecutionHandler.isModoBackupAtivo()){
                if (dtUltimoBkp != null) {
                    mBuilder.setContentText(String.format(getString(R.string.ultimo_backup), sdf.format(dtUltimoBkp)));
                    notificationManager.notify(ID_NOTIFICACAO, mBuilder.build());
                }
            }else{
                mBuilder.setContentText(getString(R.string.backup_desativado));
                notificationManager.notify(ID_NOTIFICACAO, mBuilder.build());
            }
            }
        }
    }

    @Override
    public void onDestroy() {
        setvBackupExecutionHandler(null);
        if (timerTask != null) timerTask.cancel();
        // Passing true interrupts a run in progress; shutdownNow then stops the pool's threads.
        if (schedule != null) schedule.cancel(true);
        if (scheduledExecutorService != null) scheduledExecutorService.shutdownNow();

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.cancel(ID_NOTIFICACAO);
    }

    /**
     * Supplies the backup content and tracks the last backup time on behalf of the service.
     */
    public interface VBackupExecutionHandler {

        /**
         * A null result makes the task skip that cycle without writing anything.
         */
        JsonObject executeBackup();

        /**
         * Used as the file name in app-private storage. Null skips the cycle.
         */
        String getBackupName();

        /**
         * Called only after the file has been written successfully.
         */
        void attDtUltimoBkp(final Date date);

        Date getDtUltimoBkp();

        boolean isModoBackupAtivo();
    }

    /**
     * Returned from onBind, so a local client can get the service instance and register its
     * handler.
     */
    public class VPedidoBinder extends Binder {
        public VBackupPedidoService getService() {
            return VBackupPedidoService.this;
        }
    }

    /**
     * Static, so it holds no reference to the service. It keeps the handler only weakly.
     */
    private static class BackupTimerTask extends TimerTask {

        private final static int ID_NOTIFICACAO = 105;

        private final Locale locale = new Locale("pt", "BR");
        private final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy 'as' HH:mm:ss", locale);

        private final Context context;
        private final NotificationCompat.Builder mBuilder;

        /**
         * Weak, so the task never keeps the handler alive. Once the handler is collected, run does
         * nothing.
         */
        private WeakReference<VBackupExecutionHandler> vBackupExecutionHandler;

        private BackupTimerTask(Context context, NotificationCompat.Builder mBuilder, final VBackupExecutionHandler vBackupExecutionHandler) {
            this.context = context.getApplicationContext();
            this.mBuilder = mBuilder;
            this.vBackupExecutionHandler = new WeakReference<>(vBackupExecutionHandler);
        }

        public void setvBackupExecutionHandler(VBackupExecutionHandler vBackupExecutionHandler) {
            this.vBackupExecutionHandler = new WeakReference<>(vBackupExecutionHandler);
        }

        @Override
        public void run() {
            // Read once into a local, so the handler can't be cleared partway through a run.
            final VBackupExecutionHandler vBackupExecutionHandler = this.vBackupExecutionHandler.get();

            if (vBackupExecutionHandler == null) return;

            Log.i("SAV", "BackupTimerTask.run()");

            final NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(NOTIFICATION_SERVICE);

            final JsonObject backup = vBackupExecutionHandler.executeBackup();
            if (backup == null) return;

            final String backupName = vBackupExecutionHandler.getBackupName();
            if (backupName == null) return;

            // The date and notification are updated only after the file write succeeds.
            final Date ultimoBackup = new Date();

            final String textoNotificacao =
                    String.format(context.getString(R.string.ultimo_backup), sdf.format(ultimoBackup));

            // MODE_PRIVATE replaces any earlier file of the same name each cycle.
            // Try-with-resources closes the stream even if the write fails.
            try (FileOutputStream outputStream = context.openFileOutput(backupName, Context.MODE_PRIVATE)) {
                // getBytes without a charset uses the platform default encoding.
                outputStream.write(backup.toString().getBytes());
            } catch (IOException e) {
                // On failure, the cycle ends with the date and notification unchanged. The next
                // scheduled run tries again.
                Crashlytics.log(e.getMessage());
                e.printStackTrace();
                return;
            }

            vBackupExecutionHandler.attDtUltimoBkp(ultimoBackup);
            synchronized (mBuilder) {
                mBuilder.setContentText(textoNotificacao);
                // Build notification
                notificationManager.notify(ID_NOTIFICACAO, mBuilder.build());
            }
        }
    }
}

/*
 * Runs as a started service that follows one order: it reads the Pedido from the start intent,
 * posts an ongoing waiting notification and polls the order's status over HTTP. Each poll runs on
 * a new thread. An unrecognized status schedules another poll through the Handler. Statuses 1, 2,
 * 3, 5, 6 and 7 all end in pedidoAceito, and negative ones set a negative code on the stored
 * order. Both paths finish in finalizarService, which broadcasts the order and stops the service.
 */
package br.com.pelvoria.fastpizza.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import br.com.pelvoria.fastpizza.ManagerActivity;
import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.controller.HttpRequest;
import br.com.pelvoria.fastpizza.controller.Request;
import br.com.pelvoria.fastpizza.model.Pedido;
import br.com.pelvoria.fastpizza.model.StatusPedido;
import br.com.pelvoria.fastpizza.utils.Constantes;

import java.util.Random;

public class PedidoService extends Service {

    /**
     * Created with the service, so it is bound to the main thread's Looper; delayed re-polls run
     * there and then start a fresh worker thread.
     */
    private Handler handler = new Handler();

    /**
     * Assigned only in onStartCommand when an order is present; every notification method depends
     * on that having happened first.
     */
    private NotificationManager mNotificationManager;

    /**
     * When a start carries no extras, the order from an earlier start on the same instance stays
     * in use; the terminal status methods change it directly.
     */
    private Pedido pedido = null;
    private Context context;

    /**
     * Returning null means clients cannot bind; the service is driven only through start intents.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * START_REDELIVER_INTENT asks the system to restart the service and hand back the last intent
     * if the process is killed, so the order is read again and polling resumes.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int idInicializacao) {

        context = this;

        System.out.println("Start Servico");
        System.out.println("Intent " + intent);

        if (intent != null && intent.getExtras() != null) { // Capturar o objeto Pedido

            pedido = (Pedido) intent.getSerializableExtra("pedido");
        }

        if (pedido != null) {

            String NOTIFICATION_CHANNEL_ID = "notify_001";

            Notification notification;
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


            // This channel id is only a default: on Android O and later it is replaced by the
            // "fastpizza" channel below, and older versions ignore channels.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID);

            Intent ii = new Intent(PedidoService.this, ManagerActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(PedidoService.this, 0, ii, 0);

            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
            bigText.setBigContentTitle(getString(R.string.aguardando_confirmacao));
            bigText.bigText(pedido.getId() != null ? "#" + pedido.getId().toString() : "###"); // Corresponde ao Texto Expandido da Notificação

            builder.setContentIntent(pendingIntent);
            builder.setSmallIcon(R.drawable.logo);
            builder.setContentTitle(getString(R.string.aguardando_confirmacao));
            builder.setContentText(pedido.getId() != null ? "#" + pedido.getId().toString() : "----");
            builder.setPriority(Notification.PRIORITY_MAX);
            // Indeterminate progress, so the 100 and 0 values are not shown.
            builder.setProgress(100, 0, true);
            builder.setAutoCancel(false);
            // Ongoing and not auto-cancelled, so the user cannot swipe it away; FLAG_NO_CLEAR
            // below also keeps "clear all" from removing it, leaving the later cancelAll calls to
            // do so.
            builder.setOngoing(true);

            // Creating a channel whose id already exists leaves it in place, so each notification
            // method can repeat this step without making duplicates.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                String channelId = "fastpizza";

                NotificationChannel channel = new NotificationChannel(channelId, Constantes.CANAL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                mNotificationManager.createNotificationChannel(channel);

                builder.setChannelId(channelId);
            }

            notification = builder.build();
            notification.flags |= Notification.FLAG_NO_CLEAR;
            notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults = notification.defaults | Notification.DEFAULT_VIBRATE;

            // A random id keeps this notification from replacing others; because the id is not
            // kept, it can only be removed later with cancelAll.
            Random rand = new Random();
            mNotificationManager.notify(rand.nextInt(), notification);

            obterStatusPedido(pedido);
        }

        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {

        System.out.println("Servico Done");
        super.onDestroy();

        System.out.println("Servico Destruído");
    }

    /**
     * Sends the order through Request.atualizarStatusPedido and, once that request completes,
     * passes the Pedido it returns to finalizarService, which broadcasts it and stops the service.
     */
    public void obterPedido(final Pedido pedido) {

        HttpRequest http = new Request().atualizarStatusPedido(null, pedido, false);
        http.onPostExecute(new Runnable() {
            @Override
            public void run() {
                Pedido retorno = (Pedido) http.getRetorno();
                finalizarService(retorno);
            }
        });
        http.execute();
    }

    /**
     * Statuses 7 and 6 reach these two methods and simply follow the acceptance path.
     */
    public void pedidoEmProducao() {
        pedidoAceito();
    }

    public void pedidoPronto() {
        pedidoAceito();
    }

    /**
     * Replaces all notifications, including the ongoing waiting one, with the accepted notice,
     * then fetches the order built from the pedido field. The callback hands the result to
     * obterPedido, so the service stops only after that second request completes.
     */
    public void pedidoAceito() {

        notificacaoPedidoAceito();

        HttpRequest http = new Request().obterPedido(null, pedido, false);
        http.onPostExecute(new Runnable() {
            @Override
            public void run() {

                // Obter resultado ...
                Pedido retorno = (Pedido) http.getRetorno();
                // Every accepted-type status is sent onward as 2; for example, a poll returning 6
                // still leads to an update carrying status 2.
                retorno.setStatus(2);

                obterPedido(retorno);
            }
        });

        http.execute();
    }

    /**
     * Broadcasts the order under Constantes.BROADCAST_STATUS_PEDIDO with the "retorno" extra, then
     * asks the system to stop the service; stopSelf does not interrupt the caller, so code after a
     * call here still runs.
     */
    public void finalizarService(Pedido pedido) {

        Intent resultado = new Intent();
        resultado.setAction(Constantes.BROADCAST_STATUS_PEDIDO);
        resultado.putExtra("retorno", pedido);

        sendBroadcast(resultado);
        stopSelf();
    }

    /**
     * Each terminal handler sets a fixed negative code on the stored order (-2 here, -4 expired,
     * -1 establishment, -5 payment), broadcasts and stops, then posts a dismissible notice that
     * first clears all others.
     */
    public void pedidoCanceladoCliente() {

        pedido.setStatus(-2);
        finalizarService(pedido);

        sendNotification(getString(R.string.pedido_cancelado), getString(R.string.pedido_cancelado_mensagem), true);
    }

    public void pedidoExpirado() {

        pedido.setStatus(-4);
        finalizarService(pedido);

        sendNotification(getString(R.string.pedido_expirado), getString(R.string.pedido_expirado_excedeu_tempo), true);
    }

    public void pedidoCanceladoEstabelecimento() {

        pedido.setStatus(-1);
        finalizarService(pedido);

        sendNotification(getString(R.string.pedido_cancelado), getString(R.string.pedido_cancelado_estabelecimento_mensagem), true);
    }

    public void pedidoFalhaPagamento() {

        pedido.setStatus(-5);
        finalizarService(pedido);

        sendNotification(getString(R.string.pagamento_nao_aprovado), getString(R.string.pagamento_nao_aprovado_cartao_credito), true);
    }

    /**
     * The callback maps 1, 2, 3 or 5 to pedidoAceito, 6 and 7 to its aliases, and -5, -4, -2 and
     * -1 to the terminal handlers. Any other value, say 4, reschedules this call after 5000 ms,
     * but only if the request reports that it ran; otherwise polling stops and the service keeps
     * running.
     */
    public void obterStatusPedido(Pedido pedido) {

        new Thread(() -> {

            System.out.println("Obter Status ");
            HttpRequest request = new Request().obterStatusPedido(null, pedido, false);

            request.onPostExecute(() -> {

                StatusPedido retorno = (StatusPedido) request.getRetorno();
                System.out.println("Meu Status do Pedido: " + retorno.getStatus());

                boolean pedidoAceito = retorno.getStatus().equals(1) ||
                        retorno.getStatus().equals(2) || retorno.getStatus().equals(5) || retorno.getStatus().equals(3);

                if (pedidoAceito) {
                    pedidoAceito();
                } else if (retorno.getStatus().equals(6)) {
                    pedidoPronto();
                } else if (retorno.getStatus().equals(7)) {
                    pedidoEmProducao();
                } else if (retorno.getStatus().equals(-5)) {
                    pedidoFalhaPagamento();
                } else if (retorno.getStatus().equals(-4)) {
                    pedidoExpirado();
                } else if (retorno.getStatus().equals(-2)) {
                    pedidoCanceladoCliente();
                } else if (retorno.getStatus().equals(-1)) {
                    pedidoCanceladoEstabelecimento();
                } else {
                    // Status ainda pendente: consultar novamente em 5 segundos
                    if (request.isExecutou()) {

                        // After the delay, the main-thread Handler calls this method again, which
                        // starts a new worker thread for the next request.
                        handler.postDelayed(() -> obterStatusPedido(pedido), 5000);
                    }
                    return;
                }

                // Reached only after a recognized status has gone to its method, since the retry
                // branch returns first; from here no further poll is queued.
                handler.post(null);
                handler.removeCallbacksAndMessages(null); // Limpar handlers

            });

            request.execute();

        }).start();

    }

    /**
     * Posts a dismissible notice whose tap opens ManagerActivity with "activity" set to
     * "SITUACAO_PEDIDO_FRAGMENT". Unlike the other notice methods, it does not clear existing
     * notifications first.
     */
    public void setNotificacao(String titulo, String descricao) {

       NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "fastpizza");
        Intent ii = new Intent(PedidoService.this, ManagerActivity.class);

        ii.putExtra("activity", "SITUACAO_PEDIDO_FRAGMENT");

        // Every PendingIntent here uses request code 0 for the same activity, and extras do not
        // count when intents are matched, so they share one PendingIntent; FLAG_UPDATE_CURRENT
        // rewrites its extras, so the latest "activity" value applies.
        PendingIntent pendingIntent = PendingIntent.getActivity(PedidoService.this, 0, ii, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.drawable.logo);
        builder.setContentTitle(titulo);
        builder.setContentText(descricao);
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setAutoCancel(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String channelId = "fastpizza";

            NotificationChannel channel = new NotificationChannel(channelId, Constantes.CANAL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(channel);

            builder.setChannelId(channelId);
        }

        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults = notification.defaults | Notification.DEFAULT_VIBRATE;

        Random rand = new Random();
        mNotificationManager.notify(rand.nextInt(), notification);
    }

    /**
     * Clears every notification, including the ongoing waiting one, then posts a dismissible
     * notice that opens ManagerActivity with "activity" set to "PEDIDOS_FRAGMENT".
     */
    private void sendNotification(String titulo, String descricao, boolean persistente) {

        mNotificationManager.cancelAll();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "fastpizza");
        Intent ii = new Intent(PedidoService.this, ManagerActivity.class);

        ii.putExtra("activity", "PEDIDOS_FRAGMENT");

        PendingIntent pendingIntent = PendingIntent.getActivity(PedidoService.this, 0, ii, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.bigText(descricao); // Corresponde ao Texto Expandido da Notificação

        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.drawable.logo);
        // Attaching the style lets a long description show in full when the notification is
        // expanded.
        builder.setStyle(bigText);
        builder.setContentTitle(titulo);
        builder.setContentText(descricao);
        builder.setPriority(Notification.PRIORITY_MAX);

        builder.setAutoCancel(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String channelId = "fastpizza";

            NotificationChannel channel = new NotificationChannel(channelId, Constantes.CANAL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(channel);

            builder.setChannelId(channelId);
        }

        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;

        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults = notification.defaults | Notification.DEFAULT_VIBRATE;

        Random rand = new Random(); // Gerar Número Randomicamente para Múltiplas Notificações ...
        mNotificationManager.notify(rand.nextInt(), notification);
    }

    /**
     * Clears all notifications, removing the ongoing waiting one, and posts a dismissible accepted
     * notice with fixed title and text that opens the "PEDIDOS_FRAGMENT" screen.
     */
    private void notificacaoPedidoAceito() {

        mNotificationManager.cancelAll();
        String NOTIFICATION_CHANNEL_ID = "notify_001";

        Notification notification;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID);

        Intent ii = new Intent(PedidoService.this, ManagerActivity.class);
        ii.putExtra("activity", "PEDIDOS_FRAGMENT");
        PendingIntent pendingIntent = PendingIntent.getActivity(PedidoService.this, 0, ii, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.drawable.logo);

        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.setBigContentTitle(getString(R.string.pedido_aceito));
        bigText.bigText(getString(R.string.hashtag_confirmado)); // Corresponde ao Texto Expandido da Notificação

        builder.setContentTitle(getString(R.string.pedido_aceito));
        builder.setContentText(getString(R.string.hashtag_confirmado));
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setAutoCancel(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String channelId = "fastpizza";

            NotificationChannel channel = new NotificationChannel(channelId, Constantes.CANAL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(channel);

            builder.setChannelId(channelId);
        }

        notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;

        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults = notification.defaults | Notification.DEFAULT_VIBRATE;

        Random rand = new Random();
        mNotificationManager.notify(rand.nextInt(), notification);
    }
}

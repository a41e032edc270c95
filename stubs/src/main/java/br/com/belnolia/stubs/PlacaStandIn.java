// Stand-in de uma placa de controle de acesso (ver o comentário da classe).
package br.com.belnolia.stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in de uma placa de controle de acesso (a que o pacote mdc4ip comanda): escuta em &lt;ip&gt;:66
 * e fala com o servidor (127.0.0.1:37, ou o host:porta dado) em quadros $...#. Manda HBF ao iniciar
 * e a cada 5 s (HBO enquanto houver acessos na memória por ler), responde cada comando com
 * &lt;tipo&gt;OK depois de ~20 ms e responde MLP&lt;endereço&gt; com o acesso guardado nesse endereço.
 * Cada linha "INP &lt;cartão&gt; [leitora]" da entrada padrão é uma leitura de cartão: manda o INP e,
 * quando vem o REC, guarda o acesso com o código da decisão como ocorrência e avisa com HBO.
 * Uso: PlacaStandIn &lt;ip&gt; [host:porta do servidor]
 */
public class PlacaStandIn {

    private final DatagramSocket socket;
    private final InetSocketAddress servidor;
    private final ScheduledExecutorService agenda = Executors.newSingleThreadScheduledExecutor();
    private final CountDownLatch conectada = new CountDownLatch(1);
    /** Leituras esperando o REC, por cartão de 14 dígitos: leitora e data e hora. */
    private final Map<String, String[]> leiturasPendentes = new ConcurrentHashMap<>();
    /** Memória de acessos; o endereço é a posição + 1. */
    private final List<String[]> acessos = new ArrayList<>();
    private int lidos = 0;

    public PlacaStandIn(String ip, InetSocketAddress servidor) throws IOException {
        this.socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(ip), 66));
        this.servidor = servidor;
    }

    private static String lpad(Object valor, int tamanho) {
        String s = String.valueOf(valor);
        while (s.length() < tamanho) {
            s = "0" + s;
        }
        return s;
    }

    private synchronized void envia(String dados) {
        byte[] buff = ("$" + dados + "#").getBytes();
        try {
            socket.send(new DatagramPacket(buff, buff.length, servidor));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** HBO com a quantidade e o endereço dos acessos por ler, ou HBF quando não há nenhum. */
    private synchronized void batimento() {
        int porLer = acessos.size() - lidos;
        envia((porLer > 0 ? "HBO" : "HBF") + lpad(porLer, 5) + lpad(porLer > 0 ? lidos + 1 : 0, 5));
    }

    private synchronized String leMemoria(String endereco) {
        int i = Integer.parseInt(endereco) - 1;
        if (i < 0 || i >= acessos.size()) {
            return "MLPOK";
        }
        lidos = Math.max(lidos, i + 1);
        String[] a = acessos.get(i);
        return "MLP00" + lpad(i + 1, 5) + a[1] + a[0] + a[2] + a[3];
    }

    private void trataComando(String dados) {
        conectada.countDown();
        String tipo = dados.length() < 3 ? dados : dados.substring(0, 3);
        String resposta = tipo + "OK";
        System.out.println("comando recebido: " + dados);
        if (tipo.equals("ACI") && dados.length() >= 27) {
            for (int rele = 1; rele <= 4; rele++) {
                String tempo = dados.substring(12 + 3 * rele, 15 + 3 * rele);
                if (!tempo.equals("000") && !tempo.equals("254")) {
                    System.out.println("ACI: relé " + rele + " aberto por " + Integer.parseInt(tempo) / 10.0 + " s");
                }
            }
        } else if (tipo.equals("MLP") && dados.length() >= 8) {
            resposta = leMemoria(dados.substring(3, 8));
        } else if (tipo.equals("REC") && dados.length() >= 21) {
            String cartao = dados.substring(3, 17);
            String codigo = dados.substring(17, 20);
            String[] leitura = leiturasPendentes.remove(cartao);
            if (leitura != null) {
                System.out.println("decisão para o cartão " + cartao + ": " + codigo + " sentido " + dados.charAt(20));
                synchronized (this) {
                    acessos.add(new String[] { cartao, leitura[0], leitura[1], codigo });
                }
                agenda.schedule(this::batimento, 40, TimeUnit.MILLISECONDS);
            }
        }
        final String r = resposta;
        agenda.schedule(() -> envia(r), 20, TimeUnit.MILLISECONDS);
        if (tipo.equals("MLP") && acessos.size() > lidos) {
            agenda.schedule(this::batimento, 200, TimeUnit.MILLISECONDS);
        }
    }

    private void escuta() {
        byte[] buff = new byte[1024];
        while (true) {
            DatagramPacket dp = new DatagramPacket(buff, buff.length);
            try {
                socket.receive(dp);
                String msg = new String(dp.getData(), 0, dp.getLength());
                int ini = msg.indexOf('$');
                int fim = msg.indexOf('#');
                if (ini >= 0 && fim > ini) {
                    trataComando(msg.substring(ini + 1, fim));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** "INP &lt;cartão&gt; [leitora]": a leitura do cartão, na leitora 01 (entrada) se não for dada. */
    private void leitura(String linha) throws InterruptedException {
        String[] partes = linha.trim().split("\\s+");
        if (partes.length < 2 || !partes[0].equalsIgnoreCase("INP")) {
            System.out.println("linha ignorada (use INP <cartão> [leitora]): " + linha);
            return;
        }
        conectada.await();
        String cartao = lpad(partes[1], 14);
        String leitora = partes.length > 2 ? lpad(partes[2], 2) : "01";
        String dataHora = new SimpleDateFormat("ddMMyyHHmmss").format(new Date());
        leiturasPendentes.put(cartao, new String[] { leitora, dataHora });
        envia("INP" + leitora + cartao + dataHora + "000");
        System.out.println("cartão lido: " + cartao + " leitora " + leitora);
    }

    public static void main(String[] args) throws Exception {
        String[] hostPorta = (args.length > 1 ? args[1] : "127.0.0.1:37").split(":");
        PlacaStandIn placa = new PlacaStandIn(args[0], new InetSocketAddress(hostPorta[0], Integer.parseInt(hostPorta[1])));
        Thread escuta = new Thread(placa::escuta, "escuta");
        escuta.start();
        placa.agenda.scheduleWithFixedDelay(placa::batimento, 0, 5, TimeUnit.SECONDS);
        System.out.println("placa " + args[0] + ":66 ligada ao servidor " + placa.servidor);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String linha;
        while ((linha = in.readLine()) != null) {
            if (!linha.trim().isEmpty()) {
                placa.leitura(linha);
            }
        }
        escuta.join();
    }
}

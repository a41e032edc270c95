/*
 * Listens for UDP datagrams from access controllers and turns them into UI updates. A dedicated
 * thread, started by start, receives frames of the form "$...#" on the port from
 * porta.monitoramento (default 66) and dispatches on their first three characters. "msg" events
 * are parsed on a pool of three threads into an Acesso for MainWindow, while "ONL" and "OFF" mark
 * a controller's IP online or offline. Last-seen times go into mapLocalTime, the map shared with
 * ThreadLocalAcesso. stopThread sets the flag and closes the socket to unblock the pending
 * receive.
 */
package br.com.belnolia.threads;

import br.com.belnolia.dao.UsuarioDao;
import br.com.belnolia.gui.MainWindow;
import br.com.belnolia.model.Acesso;
import br.com.belnolia.model.Usuario;
import br.com.belnolia.utils.Utils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.joda.time.DateTime;

public class ThreadListening implements Runnable{
    
    private Thread thread = null;
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * volatile because stopThread is called from a different thread than the receive loop that
     * reads it.
     */
    private volatile boolean stopThread = false;
    private DatagramSocket server = null;
    private MainWindow mainWindow = null;
    private final Map<String, DateTime> mapLocalTime;
    
    public ThreadListening(MainWindow m, Map<String, DateTime> mapLocalTime){
        mainWindow = m;
        this.mapLocalTime = mapLocalTime;
        thread = new Thread(this);
        thread.setName("Monitoramento das portas");
    }
    
    public void start(){
        thread.start();
    }
    
    public void stopThread(){
        stopThread = true;
        if(server != null){
            server.close();
        }
    }
    
    @Override
    public void run(){        
        // One buffer is reused for every packet; each message is copied into a String before the
        // next receive, so pool tasks never see the buffer. Datagrams longer than 256 bytes are
        // truncated.
        byte[] dataReceived = new byte[256];
        try {
            server = new DatagramSocket(Utils.getPropertiesInt("porta.monitoramento", 66));
        
        } catch (SocketException ex) {
            Logger.getLogger(ThreadListening.class.getName()).log(Level.SEVERE, null, ex);
            return;
        }
        while(!stopThread){
            DatagramPacket dp = new DatagramPacket(dataReceived, dataReceived.length);
            try {
                // Blocks until a datagram arrives. Once stopThread closes the socket this throws,
                // the error is logged, and the loop then sees the flag and ends.
                server.receive(dp);
                String msg = new String(dp.getData(), dp.getOffset(), dp.getLength());
                
                // The first character is treated as the opening marker and dropped. A frame with
                // no '#' or with '#' first is ignored, and "$ONL;<ip>#" becomes "ONL;<ip>".
                int fim = msg.indexOf("#");
                if(fim < 1){
                    continue;
                }
                msg = msg.substring(1, fim);
                
                if(msg.length() < 3){
                    continue;
                }
                
                System.out.println("Received msg["+msg+"]");
                
                String tipo = msg.substring(0, 3);
                
                System.out.println("tipo["+tipo+"]");
                
                if(tipo.equals("msg")){
                    executor.execute(new ReceivedAcesso(msg));
                }
                else if(tipo.equals("ONL")){
                    // The IP is the second ';'-separated field; a bare "ONL" with no such field is
                    // ignored.
                    String[] onLineIp = msg.split(";");
                    System.out.println("onLineIp");
                    if(onLineIp.length > 1){
                        receiveOnline(onLineIp[1]);
                    }
                }
                else if(tipo.equals("OFF")){
                    String[] offLineIp = msg.split(";");
                    System.out.println("offLineIp");
                    if(offLineIp.length > 1){
                        receiveOffLine(offLineIp[1]);
                    }
                }
            } catch (IOException ex) {
                Logger.getLogger(ThreadListening.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    
    /**
     * Parses one "msg" frame on a pool thread. Fields are ';'-separated name=value pairs, and
     * fields without a value or with an unknown name are skipped. The Acesso is handed to
     * MainWindow after every field has been read.
     */
    class ReceivedAcesso implements Runnable{

        String mensagem = null;
        
        public ReceivedAcesso(String mensagem){
            this.mensagem = mensagem;
        }
        @Override
        public void run() {
            String[] dados = mensagem.split(";");
            Acesso a = new Acesso();

            for(String s : dados){
                // The first field begins with "msg", so a frame such as "msg=12;la=..." carries
                // its occurrence code in that same field.
                String[] nameValues = s.split("=");
                if(nameValues.length > 1){
                    if(nameValues[0].equals("msg")){
                        System.out.println("msg = " + nameValues[1]);
                        // A non-numeric code throws here, ending the task before the Acesso
                        // reaches MainWindow. The code supplies the block reason, and only a
                        // permission of 'S' or 's' marks the access released.
                        int msg = Integer.valueOf(nameValues[1]);
                        a.setMotivoBloqueio(Utils.getOcorrencia(msg).getDescricao());
                        if(!Utils.getOcorrencia(msg).getPermissao().equals('S') && 
                           !Utils.getOcorrencia(msg).getPermissao().equals('s')){
                            a.setLiberado("N");
                        }
                        else {
                            a.setLiberado("S");
                        }
                    }
                    else if(nameValues[0].equals("dataHora")){
                        a.setDataHora(nameValues[1]);
                    }
                    else if(nameValues[0].equals("la")){
                        a.setLocalAcesso(nameValues[1]);
                    }
                    else if(nameValues[0].equals("codUser")){
                        UsuarioDao dao = new UsuarioDao();
                        // Each codUser field costs one database lookup through UsuarioDao on this
                        // pool thread.
                        Usuario u = dao.getUsuario(nameValues[1]);
                        a.setUsuario(u);
                    }
                    else if(nameValues[0].equals("IP")){
                        // An IP field refreshes the controller's last-seen time, the same way an
                        // ONL frame does.
                        receiveOnline(nameValues[1]);
                    }
                    else if(nameValues[0].equals("CODCARTAO")){
                       a.setCodCartao(nameValues[1]); 
                    }
                }
            }
            mainWindow.addAcesso(a);
        }    
    }
    
    /**
     * Stores the current time as the IP's last message time, which ThreadLocalAcesso compares
     * against its 90-second limit.
     */
    private void receiveOnline(String ip){
        System.out.println("receiveOnline  " + ip);
        mapLocalTime.put(ip, new DateTime());
        mainWindow.setLocalAcessoOnLine(ip);
    }
    
    /**
     * Removing the entry makes ThreadLocalAcesso report the IP offline on each sweep until an ONL
     * frame or IP field adds it again.
     */
    private void receiveOffLine(String ip){
        System.out.println("receiveOffLine  " + ip);
        mainWindow.setLocalAcessoOffLine(ip);
        mapLocalTime.remove(ip);
    }
}

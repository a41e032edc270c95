/*
 * Builds a relay command for an access controller and sends it as one UDP datagram to port 66 of
 * the LocalAcesso's IP. setRele fills cmd with a fixed prefix plus four 3-character relay fields.
 * envia wraps cmd in '$' and '#', sends it and resets cmd, so setRele must run before each envia
 * unless the controller type is TURNSTYLE, which sends its own fixed command.
 */
package br.com.belnolia.mdc4ip.comandos;

import br.com.belnolia.model.LocalAcesso;
import br.com.belnolia.utils.Utils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class EnviaComandoACI {
    
    private StringBuffer cmd;
    private String[] reles;
    private final LocalAcesso la;
    
    public EnviaComandoACI(LocalAcesso la) {
        this.la = la;
    }
    
    public void setRele(int rele, String segundos){
        cmd = new StringBuffer();
        cmd.append("ACI000000000010");
        reles = new String[] {"254", "254", "254", "254"};
        // rele is 1-based and must be 1 to 4. A one-digit segundos gets a trailing zero, so rele 2
        // with "5" puts "50", padded to width 3, in slot 2 while slots 1, 3 and 4 stay "254".
        reles[rele-1] = Utils.lpad(segundos.length() == 1 ? segundos + "0" : segundos, 3);
        for(String r : reles){
            cmd.append(r);
        }
    }
    
    public boolean envia(){
        try{
            if(la.getTipoControladora().equalsIgnoreCase("TURNSTYLE")){ //catraca
                cmd = new StringBuffer();
                cmd.append("ACIA0080");
            }
            
            String cmdEnvia = "$" + cmd.toString() + "#";
            System.out.println("  ENVIANDO["+cmdEnvia+"] " + la.getIp() + ":" + 66);
            byte[] buff = cmdEnvia.getBytes();
            DatagramPacket dp = new DatagramPacket(buff, buff.length, InetAddress.getByName(la.getIp()), 66);
            DatagramSocket client = new DatagramSocket();
            try {
                client.send(dp);
            } finally {
                client.close();
            }
            cmd = new StringBuffer();
            return true;
        }
        catch(Exception e){
            e.printStackTrace();
            // Any failure, including a null cmd when setRele was not called first, ends here and
            // reports false.
            return false;
        }
    }
    
}

/*
 * Every 30 seconds, marks each access place listed by MainWindow as online or offline, based on
 * when its IP last reported. It reads the timestamps that ThreadListening writes into the shared
 * mapLocalTime. An IP with no entry is marked offline, one seen less than 90 seconds ago is marked
 * online, and an older one is marked offline and its entry removed.
 */
package br.com.belnolia.threads;

import br.com.belnolia.gui.MainWindow;
import br.com.belnolia.model.LocalAcesso;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.joda.time.DateTime;
import org.joda.time.Interval;

public class ThreadLocalAcesso implements Runnable{
    
    private final Thread thread;
    private boolean stopThread = false;
    private MainWindow mainWindow = null;
    private final int verificaOnLineSeconds = 30;
    private final int timeWithOutMessage = 90;
    private final Map<String, DateTime> mapLocalTime;
    
    public  ThreadLocalAcesso(MainWindow m, Map<String, DateTime> mapLocalTime){
        mainWindow = m;
        this.mapLocalTime = mapLocalTime;
        thread = new Thread(this);
    }
    
    public void start(){
        thread.start();
    }

    @Override
    public void run() {
        // The loop holds this object's monitor so wait can pause it and stopThread's notify, taken
        // under the same monitor, wakes it at once instead of after the full 30 seconds. The flag
        // is read and set only under this lock.
        synchronized(this){
            while(!stopThread){
                try {
                    for(LocalAcesso la : mainWindow.getLocaisAcesso()){
                        if(mapLocalTime.containsKey(la.getIp())){
                            verifyLocalOnLine(la.getIp());
                        }
                        else {
                            mainWindow.setLocalAcessoOffLine(la.getIp());
                        }
                    }
                    wait(verificaOnLineSeconds * 1000);
                } catch (InterruptedException ex) {
                    Logger.getLogger(ThreadLocalAcesso.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    }
    
    private void verifyLocalOnLine(String ip){
        long period = timeWithOutMessage * 1000;
        DateTime d = mapLocalTime.get(ip);
            Interval interval = new Interval(d, new DateTime());
            // For example, an IP last heard 100 seconds ago gives 100000 ms, which is not below
            // 90000, so it goes offline and its entry is dropped. One heard 20 seconds ago stays
            // online.
            if(interval.toDurationMillis() < period){
                System.out.println("Local acesso on line " + ip);
                mainWindow.setLocalAcessoOnLine(ip);
            }
            else {
                mainWindow.setLocalAcessoOffLine(ip);
                System.out.println("Local acesso off line " + ip);
                mapLocalTime.remove(ip);
            }
    }
    
    public void stopThread(){
        synchronized(this){
            stopThread = true;
            notify();
        }
    }
}

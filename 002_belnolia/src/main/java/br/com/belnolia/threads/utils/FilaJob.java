/*
 * Wraps a BlockingQueue of messages with a second queue that holds the jobs being processed, so a
 * job equal to a waiting or running one cannot be queued again. Consumers call take, handle the
 * job, and then call finalProcess to release it so an equal job can be added again.
 */
package br.com.belnolia.threads.utils;

import br.com.belnolia.mensagens.Mensagem;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class FilaJob<T extends Mensagem> {
    private static final Logger LOGGER = Logger.getLogger(FilaJob.class);

    private final BlockingQueue<T> filaJob;
    private final ConcurrentLinkedQueue<T> filaProcessando = new ConcurrentLinkedQueue<T>();

    public FilaJob(BlockingQueue<T> filaJob) {
        this.filaJob = filaJob;
    }

    /**
     * Synchronized so that both contains checks and the offer act as one step; returns false for
     * null, for a job equal to one waiting or in processing, or when offer is refused because the
     * queue is full.
     */
    public synchronized boolean addJob(T obj) {
        if (obj == null || filaJob.contains(obj) || filaProcessando.contains(obj))
            return false;

        return filaJob.offer(obj);
    }

    public T take () throws InterruptedException {
        T j = filaJob.take();
        filaProcessando.offer(j);
        return j;
    }

    public boolean finalProcess(T job) {
        if(job !=null && !filaProcessando .remove(job)) {
            LOGGER.error("ERRO, VAZAMENTO DE MEMÓRIA" + job);
            return false;
        }
        return true;
    }

    /**
     * Unlike take, a job from poll is not recorded as processing, so addJob accepts an equal job
     * right away.
     */
    public T poll(long timeout, TimeUnit unit) throws InterruptedException {
        return filaJob.poll(timeout, unit);
    }

    public int size() {
        return filaJob.size();
    }

    @Override
    public String toString() {
        return  new StringBuilder()
                .append("filaJob: ")
                .append("size [")
                .append(filaJob.size())
                .append("] ")
                .append(" filaProcessamento: ")
                .append("size [")
                .append(filaProcessando.size())
                .append("]")
                .toString();
    }
}

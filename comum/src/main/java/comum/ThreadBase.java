/*
 * Runs a task over and over on one thread. run() calls executar(), then waits tempoSleep seconds,
 * and loops until setPararThread(true). The stop flag, the wait and the executando flag all use
 * this object's monitor. The notifyAll in setPararThread wakes aguardar() early. The notifyAll in
 * run's finally block wakes aguardarThreadFinalizada().
 */
package comum;

/**
 * A task repeated every tempoSleep seconds until it is stopped. An exception of executar() goes to
 * acoesExcecao() and the task goes on; a stop ends the sleep at once.
 */
public abstract class ThreadBase implements Runnable {

    private boolean pararThread;
    private boolean executando;
    private int tempoSleep;

    public abstract void executar();

    public abstract void acoesExcecao(Exception ex);

    public synchronized void setPararThread(boolean pararThread) {
        this.pararThread = pararThread;
        notifyAll();
    }

    public int getTempoSleep() {
        return tempoSleep;
    }

    public void setTempoSleep(int tempoSleep) {
        this.tempoSleep = tempoSleep;
    }

    @Override
    public void run() {

        synchronized (this) {
            // If run() has not yet set this when aguardarThreadFinalizada is called, that method
            // returns at once.
            executando = true;
        }

        try {

            while (!isPararThread()) {

                try {
                    executar();
                } catch (Exception ex) {
                    // If acoesExcecao itself throws, the loop ends, but the finally block still
                    // clears executando and wakes any waiter.
                    acoesExcecao(ex);
                }

                aguardar();

            }

        } finally {

            synchronized (this) {
                executando = false;
                notifyAll();
            }

        }

    }

    // Returns once run() has ended.
    public synchronized void aguardarThreadFinalizada() {
        try {
            while (executando) {
                wait();
            }
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    private synchronized boolean isPararThread() {
        return pararThread;
    }

    private synchronized void aguardar() {
        // The deadline is computed once. For example, tempoSleep 60 gives now plus 60000 ms, and
        // the loop below waits only for the rest after a wakeup that is not a stop.
        long llFim = System.currentTimeMillis() + tempoSleep * 1000L;
        try {
            while (!pararThread && System.currentTimeMillis() < llFim) {
                // Math.max keeps the timeout at 1 ms or more, because wait(0) would block with no
                // time limit.
                wait(Math.max(1, llFim - System.currentTimeMillis()));
            }
        } catch (InterruptedException ex) {
            // An interrupt becomes a stop request, so run() leaves its loop at its next check.
            pararThread = true;
        }
    }

}

/*
 * Keeps process-wide static state for the office component: one ComunicacaoEscritorio, the
 * versions it reports, the update flags and the current ThreadEscritorio. iniciarThreadEscritorio
 * and pararThreadEscritorio are synchronized on the class. The stop asks the thread to end and
 * waits in aguardarThreadFinalizada before dropping the reference.
 */
package escritorio;

/**
 * The entry point of the accounting application (PowerBuilder) that hosts the office component.
 */
public class ClasseAcessoPB {

    /**
     * Seconds between cycles, passed to ThreadBase.setTempoSleep.
     */
    private static final int TEMPO_THREAD_ESCRITORIO = 60;

    private static final ComunicacaoEscritorio comunicacaoEscritorio = new ComunicacaoEscritorio();

    /**
     * These are volatile because one thread writes them and another reads them. For example,
     * ClasseAcessoPBTest polls arquivoBaixado while the office thread sets it.
     */
    private static volatile String versao;
    private static volatile String versaoContabil;
    private static volatile boolean dominioWeb;
    private static volatile boolean novaVersaoDisponivel;
    private static volatile String arquivoBaixado;

    private static ThreadEscritorio threadEscritorio;

    public static synchronized void iniciarThreadEscritorio() {

        Thread thread;

        threadEscritorio = new ThreadEscritorio();
        threadEscritorio.setTempoSleep(TEMPO_THREAD_ESCRITORIO);

        thread = new Thread(threadEscritorio);
        thread.setName("Thread-Escritorio");
        thread.start();

    }

    public static synchronized void pararThreadEscritorio() {

        // Calling stop when nothing was started does nothing.
        if (threadEscritorio != null) {
            threadEscritorio.setPararThread(true);
            threadEscritorio.aguardarThreadFinalizada();
            // The reference is cleared only after the wait. A later stop then does nothing, and a
            // later start builds a new instance.
            threadEscritorio = null;
        }

    }

    public static ComunicacaoEscritorio getComunicacaoEscritorio() {
        return comunicacaoEscritorio;
    }

    public static String getVersao() {
        return versao;
    }

    public static void setVersao(String versao) {
        ClasseAcessoPB.versao = versao;
    }

    public static String getVersaoContabil() {
        return versaoContabil;
    }

    public static void setVersaoContabil(String versaoContabil) {
        ClasseAcessoPB.versaoContabil = versaoContabil;
    }

    public static boolean isDominioWeb() {
        return dominioWeb;
    }

    public static void setDominioWeb(boolean dominioWeb) {
        ClasseAcessoPB.dominioWeb = dominioWeb;
    }

    public static boolean isNovaVersaoDisponivel() {
        return novaVersaoDisponivel;
    }

    public static void setNovaVersaoDisponivel(boolean novaVersaoDisponivel) {
        ClasseAcessoPB.novaVersaoDisponivel = novaVersaoDisponivel;
    }

    public static String getArquivoBaixado() {
        return arquivoBaixado;
    }

    public static void setArquivoBaixado(String arquivoBaixado) {
        ClasseAcessoPB.arquivoBaixado = arquivoBaixado;
    }

}

/*
 * Holds the gerenciador's host and port and the base link for updates in static fields shared by
 * the whole process. The getters return the defaults shown until a setter replaces them.
 */
package comum;

/**
 * Where the gerenciador and the update server are. The starting program sets them.
 */
public class Enderecos {

    private static String ipGerenciador = "localhost";
    /**
     * SocketUtils reads the host and this port again on every request, so a change applies from
     * the next connection on.
     */
    private static int portaGerenciador = 50001;
    private static String linkAtualizacao = "http://localhost:8080";

    public static String getIpGerenciador() {
        return ipGerenciador;
    }

    public static void setIpGerenciador(String ipGerenciador) {
        Enderecos.ipGerenciador = ipGerenciador;
    }

    public static int getPortaGerenciador() {
        return portaGerenciador;
    }

    public static void setPortaGerenciador(int portaGerenciador) {
        Enderecos.portaGerenciador = portaGerenciador;
    }

    public static String getLinkAtualizacao() {
        return linkAtualizacao;
    }

    public static void setLinkAtualizacao(String linkAtualizacao) {
        Enderecos.linkAtualizacao = linkAtualizacao;
    }

}

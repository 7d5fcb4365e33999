/*
 * Acts as the gerenciador in tests. A daemon thread accepts one connection at a time on a free
 * port, unmarshals the body as a DadosRequisicao, records it and replies. Tests then poll the
 * records with aguardar. fechar closes the server socket, which ends the accept loop.
 */
package servidorsocket;

import comunicacao.SocketUtils;

import dados.DadosRequisicao;
import dados.DadosXML;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A small gerenciador for the tests: keeps each request it gets and answers codigo 1 with IDENTIFICADOR.
 */
public class GerenciadorTeste {

    public static final long IDENTIFICADOR = 7;

    /**
     * Port 0 binds a free port as the object is built, so getPorta is valid at once.
     */
    private final ServerSocket servidor = new ServerSocket(0);
    /**
     * CopyOnWriteArrayList lets aguardar iterate while the accept thread appends.
     */
    private final List<DadosRequisicao> requisicoes = new CopyOnWriteArrayList<>();

    public GerenciadorTeste() throws IOException {
        Thread thread = new Thread(this::atender);
        // A daemon thread, so the JVM can exit even if fechar is never called.
        thread.setDaemon(true);
        thread.start();
    }

    private void atender() {
        while (!servidor.isClosed()) {
            try (Socket cliente = servidor.accept()) {
                requisicoes.add(DadosXML.fromXML(SocketUtils.lerCorpoHttp(cliente.getInputStream()), DadosRequisicao.class));
                // The reply has no Content-Length, so the client's lerCorpoHttp reads until this
                // try closes the socket.
                cliente.getOutputStream().write(("HTTP/1.0 200 OK\r\n\r\n"
                        + ControleXml.getXmlRetorno(1, Long.toString(IDENTIFICADOR))).getBytes("windows-1252"));
            } catch (Exception ex) {
                // Closed by fechar(), or a request that is not a DadosRequisicao: aguardar() will not find it.
            }
        }
    }

    public DadosRequisicao aguardar(int tipo) throws InterruptedException {
        // Up to 100 rounds of 100 ms, about 10 s. The earliest recorded request of that tipo wins,
        // even one sent before the calling test began.
        for (int i = 0; i < 100; i++) {
            for (DadosRequisicao requisicao : requisicoes) {
                if (requisicao.getTipo() == tipo) {
                    return requisicao;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("O gerenciador não recebeu requisição do tipo " + tipo);
    }

    public int getPorta() {
        return servidor.getLocalPort();
    }

    public void fechar() throws IOException {
        servidor.close();
    }

    public static int portaLivre() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            // The port is released on return, so the caller can bind it afterwards.
            return socket.getLocalPort();
        }
    }

}

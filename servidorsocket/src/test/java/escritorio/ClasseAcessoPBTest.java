/*
 * Tests the office component against a GerenciadorTeste and a local HTTP update server. Before
 * each test, the office thread starts with identifier 77 and versions 1.0 and 5.3, pointed at both
 * servers; after each test it is stopped. The update server answers /linkAtualizacao.jsp with a
 * version and a link, then serves that file. The thread's first cycle is expected to report its
 * state and download version 2.0.
 */
package escritorio;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import comum.Enderecos;

import dados.DadosRequisicao;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import servidorsocket.GerenciadorTeste;

import static org.junit.Assert.*;

public class ClasseAcessoPBTest {

    private final File arquivo = new File("versao-teste.zip");
    private GerenciadorTeste gerenciador;
    private HttpServer servidorAtualizacao;

    @Before
    public void iniciarEscritorio() throws IOException {
        gerenciador = new GerenciadorTeste();
        // Port 0 picks a free port, and the link is built from the port actually chosen.
        servidorAtualizacao = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        String link = "http://localhost:" + servidorAtualizacao.getAddress().getPort();
        servidorAtualizacao.createContext("/linkAtualizacao.jsp", troca -> responder(troca, "2.0|" + link + "/" + arquivo.getName()));
        servidorAtualizacao.createContext("/" + arquivo.getName(), troca -> responder(troca, "versão 2.0"));
        servidorAtualizacao.start();

        Enderecos.setIpGerenciador("localhost");
        Enderecos.setPortaGerenciador(gerenciador.getPorta());
        Enderecos.setLinkAtualizacao(link);
        ClasseAcessoPB.getComunicacaoEscritorio().setCodigoIdentificador(77);
        ClasseAcessoPB.setVersao("1.0");
        ClasseAcessoPB.setVersaoContabil("5.3");
        // Reset because ClasseAcessoPB keeps these in static fields that persist from one test to
        // the next.
        ClasseAcessoPB.setNovaVersaoDisponivel(false);
        ClasseAcessoPB.setArquivoBaixado(null);
        ClasseAcessoPB.iniciarThreadEscritorio();
    }

    @After
    public void pararEscritorio() throws IOException {
        // The thread is stopped first, so it has left its loop before the servers it calls shut
        // down.
        ClasseAcessoPB.pararThreadEscritorio();
        servidorAtualizacao.stop(0);
        gerenciador.fechar();
        // Removes the downloaded file, which realizarDownload writes in the working directory.
        arquivo.delete();
    }

    private static void responder(HttpExchange troca, String corpo) throws IOException {
        byte[] bytes = corpo.getBytes(StandardCharsets.UTF_8);
        // The length is known up front, so the response has a fixed Content-Length.
        troca.sendResponseHeaders(200, bytes.length);
        try (OutputStream saida = troca.getResponseBody()) {
            saida.write(bytes);
        }
    }

    @Test
    public void situacaoDoEscritorio() throws Exception {
        DadosRequisicao situacao = gerenciador.aguardar(DadosRequisicao.ATUALIZAR_KEEP_ALIVE_ESCRITORIO);
        assertEquals(77, situacao.getCodigoIdentificador());
        assertEquals("1.0", situacao.getVersao());
        assertEquals("5.3", situacao.getVersaoContabil());
    }

    @Test
    public void novaVersaoBaixada() throws Exception {
        // ThreadEscritorio sets arquivoBaixado last.
        for (int i = 0; i < 100 && ClasseAcessoPB.getArquivoBaixado() == null; i++) {
            // Up to 100 waits of 100 ms, about 10 s, for the first cycle to finish.
            Thread.sleep(100);
        }
        // If the poll timed out with arquivoBaixado still null, the asserts below fail.
        assertTrue(ClasseAcessoPB.isNovaVersaoDisponivel());
        assertEquals(arquivo.getAbsolutePath(), ClasseAcessoPB.getArquivoBaixado());
        // The saved bytes must match what the update server sent.
        assertEquals("versão 2.0", Files.readString(arquivo.toPath()));
    }

}
